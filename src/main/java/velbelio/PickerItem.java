package velbelio;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import com.welrovan.android.LauncherAppWidgetProviderInfo;
import com.welrovan.android.compat.ShortcutConfigActivityInfo;

/**
 * One entry of the widget picker: a widget provider, or an activity that makes a shortcut. Its
 * component, user, label and the cells it takes on the home grid.
 */
public final class PickerItem {
    public final LauncherAppWidgetProviderInfo widgetInfo;
    public final ShortcutConfigActivityInfo shortcutInfo;
    public final ComponentName componentName;
    public final UserHandle user;
    public final String label;
    public final int spanX;
    public final int spanY;

    /** A widget takes its spans, at most the grid's size. */
    public PickerItem(LauncherAppWidgetProviderInfo info, PackageManager pm, DeviceProfile2 grid) {
        widgetInfo = info;
        shortcutInfo = null;
        componentName = info.provider;
        user = info.getProfile();
        label = info.loadLabel(pm);
        spanX = Math.min(info.spanX, grid.numColumns);
        spanY = Math.min(info.spanY, grid.numRows);
    }

    /** A shortcut takes one cell. */
    public PickerItem(ShortcutConfigActivityInfo info) {
        widgetInfo = null;
        shortcutInfo = info;
        componentName = info.getComponent();
        user = info.getUser();
        label = info.getLabel().toString();
        spanX = 1;
        spanY = 1;
    }
}
