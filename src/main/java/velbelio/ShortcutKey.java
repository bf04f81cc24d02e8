/*
 * Builds a ComponentUserKey for a deep shortcut, storing the shortcut id where a class name would
 * go. A key can come from a ShortcutItem, or from an intent's package and shortcut_id extra as
 * ShortcutItem.toLaunchIntent writes them.
 */
package velbelio;

import android.content.ComponentName;
import android.content.Intent;
import android.os.UserHandle;

import com.welrovan.android.ShortcutInfo;

public final class ShortcutKey extends ComponentUserKey {
    // The shortcut id takes the place of the class name.
    private ShortcutKey(String packageName, UserHandle user, String id) {
        super(new ComponentName(packageName, id), user);
    }

    public static ShortcutKey fromShortcutItem(ShortcutItem info) {
        return new ShortcutKey(info.getPackage(), info.getUserHandle(), info.getId());
    }

    public static ShortcutKey fromIntent(Intent intent, UserHandle user) {
        String shortcutId = intent.getStringExtra("shortcut_id");
        return new ShortcutKey(intent.getPackage(), user, shortcutId);
    }

    public static ShortcutKey fromShortcutInfo(ShortcutInfo wrapper) {
        return fromIntent(wrapper.getIntent(), wrapper.user);
    }
}
