package com.welrovan.android;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.UserHandle;

import velbelio.ItemInfo;

/**
 * An app or shortcut placed on the home screen or in a folder; flags as AppInfo's.
 */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    public Bitmap icon;
    public int flags;
    /** The package resource of a shortcut's icon, when its row names one (ShortcutCursorReader). */
    public Intent.ShortcutIconResource iconResource;
    /** The place in its folder. */
    public int rank;

    public ShortcutInfo() {
        itemType = 0;
    }

    public ShortcutInfo(Intent intent, CharSequence title, Bitmap icon, UserHandle user) {
        itemType = 0;
        this.intent = intent;
        this.title = title;
        this.icon = icon;
        this.user = user;
    }

    /** The app as a home-screen item. */
    public ShortcutInfo(AppInfo app) {
        this(new Intent(app.intent), app.title, null, app.user);
        flags = app.flags;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public ComponentName getTargetComponent() {
        return intent == null ? null : intent.getComponent();
    }

    @Override
    public void writeValues(Context context, ContentValues values) {
        super.writeValues(context, values);
        values.put("title", title == null ? null : title.toString());
        values.put("intent", intent == null ? null : intent.toUri(0));
    }
}
