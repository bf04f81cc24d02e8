/*
 * Wraps a shortcut config activity as an ItemInfo2, copying its component and user and setting
 * item type 1.
 */
package velbelio;

import com.welrovan.android.compat.ShortcutConfigActivityInfo;

public final class ShortcutItemInfo extends ItemInfo2 {
    ShortcutConfigActivityInfo shortcutInfo;

    public ShortcutItemInfo(ShortcutConfigActivityInfo info) {
        shortcutInfo = info;
        component = info.getComponent();
        user = info.getUser();
        itemType = 1;
    }
}
