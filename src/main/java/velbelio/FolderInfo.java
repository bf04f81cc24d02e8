/*
 * Holds a home-screen folder (item type 2) and the ordered shortcuts inside it. Its database row
 * is the base item's columns plus the title stored as plain text.
 */
package velbelio;

import android.content.ContentValues;
import android.content.Context;

import com.welrovan.android.ShortcutInfo;

import java.util.ArrayList;

/**
 * A folder on the home screen and the shortcuts in it.
 */
public final class FolderInfo extends ItemInfo {
    public final ArrayList<ShortcutInfo> contents = new ArrayList<>();
    public boolean addedToHomeScreen;

    public FolderInfo() {
        itemType = 2;
    }

    public void add(ShortcutInfo item, boolean animate) {
        // Appends at the end without checking for duplicates, so contents keeps the order of the
        // add calls.
        contents.add(item);
    }

    @Override
    public void writeValues(Context context, ContentValues values) {
        super.writeValues(context, values);
        values.put("title", title == null ? null : title.toString());
    }
}
