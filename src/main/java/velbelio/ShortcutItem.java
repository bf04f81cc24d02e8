/*
 * Wraps one launcher shortcut in one of two forms: a platform ShortcutInfo, or plain fields for
 * cases without one. Every getter asks isShortcutInfoBacked and reads either the ShortcutInfo or
 * the matching field, so callers never branch themselves. toLaunchIntent turns either form into an
 * intent carrying the package, the profile serial number and the shortcut id, which
 * ShortcutKey.fromIntent reads back.
 */
package velbelio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.welrovan.android.compat.UserManagerCompat;

public final class ShortcutItem {
    public ShortcutInfo shortcutInfo;

    // region ---Fields for when shortcutInfo is null---
    private String packageName;
    private String id;

    private CharSequence shortLabel;
    private CharSequence longLabel;

    private ComponentName activity;

    private Intent intent;

    private UserHandle userHandle;

    private int rank;

    private boolean enabled;

    private CharSequence disabledMessage;

    /**
     * Public and not read by any getter; LauncherAppsShortcutSource.getShortcutIcon returns it
     * directly.
     */
    public Drawable icon;
    // endregion---Fields for when ShortcutInfo is null---

    public ShortcutItem(ShortcutInfo shortcutInfo) {
        this.shortcutInfo = shortcutInfo;
    }

    /**
     * Field-based items are always enabled with rank 0, and isDeclaredInManifest and isDynamic
     * report true and false for them.
     */
    public ShortcutItem(String packageName, String id, CharSequence shortLabel, CharSequence longLabel, ComponentName activity, Intent intent, UserHandle userHandle, CharSequence disabledMessage, Drawable icon) {
        this.packageName = packageName;
        this.id = id;
        this.shortLabel = shortLabel;
        this.longLabel = longLabel;
        this.activity = activity;
        this.intent = intent;
        this.userHandle = userHandle;
        this.rank = 0;
        this.enabled = true;
        this.disabledMessage = disabledMessage;
        this.icon = icon;
    }

    public final Intent toLaunchIntent(Context context) {
        long serialNumberForUser = UserManagerCompat.getInstance(context).getSerialNumberForUser(getUserHandle());
        Intent intent;
        if (isShortcutInfoBacked()) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(shortcutInfo.getActivity());
        } else {
            // The stored intent is changed in place and returned, so repeated calls modify the
            // same object.
            intent = this.intent;
        }
        // NEW_TASK lets the intent start from a non-activity context, as
        // LauncherAppsShortcutSource does with the application context.
        return intent.addCategory("com.welrovan.android.DEEP_SHORTCUT").setPackage(getPackage()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED).putExtra("profile", serialNumberForUser).putExtra("shortcut_id", getId());
    }

    public final String getPackage() {
        return isShortcutInfoBacked() ? shortcutInfo.getPackage() : packageName;
    }

    public final String getId() {
        return isShortcutInfoBacked() ? shortcutInfo.getId() : id;
    }

    public final CharSequence getShortLabel() {
        return isShortcutInfoBacked() ? shortcutInfo.getShortLabel() : shortLabel;
    }

    public final CharSequence getLongLabel() {
        return isShortcutInfoBacked() ? shortcutInfo.getLongLabel() : longLabel;
    }

    public final ComponentName getActivity() {
        return isShortcutInfoBacked() ? shortcutInfo.getActivity() : activity;
    }

    public final UserHandle getUserHandle() {
        return isShortcutInfoBacked() ? shortcutInfo.getUserHandle() : userHandle;
    }

    public final boolean isDeclaredInManifest() {
        return isShortcutInfoBacked() ? shortcutInfo.isDeclaredInManifest() : true;
    }

    public final boolean isEnabled() {
        return isShortcutInfoBacked() ? shortcutInfo.isEnabled() : enabled;
    }

    public final boolean isDynamic() {
        return isShortcutInfoBacked() ? shortcutInfo.isDynamic() : false;
    }

    public final int getRank() {
        return isShortcutInfoBacked() ? shortcutInfo.getRank() : rank;
    }

    public final CharSequence getDisabledMessage() {
        return isShortcutInfoBacked() ? shortcutInfo.getDisabledMessage() : disabledMessage;
    }

    @Override
    public final String toString() {
        return isShortcutInfoBacked() ? shortcutInfo.toString() : super.toString();
    }

    public final boolean isShortcutInfoBacked() {
        // Both conditions matter: when SHORTCUT_INFO_AVAILABLE is false, an item made from a
        // ShortcutInfo answers from its unset fields, giving null labels and ids.
        return LauncherUtils.SHORTCUT_INFO_AVAILABLE && (shortcutInfo != null);
    }
}
