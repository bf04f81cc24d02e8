/*
 * An item record for a placed app widget. It holds the widget id, the provider component, the
 * restore flags and an optional intent, and adds them to the base fields when written to
 * ContentValues. It applies size ranges to a host view only once per instance.
 */
package velbelio;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.welrovan.android.AppWidgetResizeFrame;
import com.welrovan.android.Launcher;

public final class LauncherAppWidgetInfo extends ItemInfo {
    private boolean resized;
    public int appWidgetId = -1;
    public int bindingId = -1;
    public ComponentName providerName;
    public int restoredFlags;
    public Intent launchIntent;

    public LauncherAppWidgetInfo(int i, ComponentName componentName) {
        // Item type 4 marks a widget; spans stay at −1 until they are assigned.
        this.itemType = 4;
        this.appWidgetId = i;
        this.providerName = componentName;
        this.spanX = -1;
        this.spanY = -1;
        this.user = Utilities.myUserHandle();
        this.restoredFlags = 0;
    }

    @Override
    public final void writeValues(Context context, ContentValues contentValues) {
        super.writeValues(context, contentValues);
        contentValues.put("appWidgetId", Integer.valueOf(this.appWidgetId));
        contentValues.put("appWidgetProvider", this.providerName.flattenToString());
        contentValues.put("restored", Integer.valueOf(this.restoredFlags));
        // The intent is stored as a URI string, or null when absent.
        contentValues.put("intent", this.launchIntent == null ? null : this.launchIntent.toUri(0));
    }

    public final void attachResizeFrame(Launcher launcher, AppWidgetHostView appWidgetHostView) {
        // The resized flag limits updateSizeRanges to the first call for this record.
        if (!this.resized) {
            AppWidgetResizeFrame.updateSizeRanges(appWidgetHostView, launcher, this.spanX, this.spanY);
            this.resized = true;
        }
    }

    @Override
    protected final String getDescriptionString() {
        return super.getDescriptionString() + " appWidgetId=" + this.appWidgetId;
    }

    public final boolean needsRestore() {
        // True when bit 1 is clear or bit 16 is set: flags 0 gives true, 1 gives false, 17 gives
        // true.
        return (this.restoredFlags & 1) == 0 || (this.restoredFlags & 16) == 16;
    }

    public final boolean hasFlag(int i) {
        // Every bit of the mask must be set, so a mask of 0 always matches.
        return (this.restoredFlags & i) == i;
    }
}
