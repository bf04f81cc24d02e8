package velbelio;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

/**
 * An item of the home screen: where it sits (container, screen, cell and span) and what it is.
 * Item types: 0 application, 1 shortcut, 2 folder, 4 widget. Container -100 is the desktop; an
 * item in a folder has the folder's id as its container.
 */
public class ItemInfo {
    public long id = -1;
    public int itemType;
    public long container = -1;
    public long screen = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;
    public CharSequence title;
    public UserHandle user = android.os.Process.myUserHandle();
    /** 1 for items that remote config placed (folder sync). */
    public int itemState;
    /** The remote config's id of the folder the item belongs to, or 0. */
    public int folderId;

    /** An item that can't be started now (its app is suspended or gone). */
    public boolean isDisabled() {
        return false;
    }

    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getComponent();
    }

    /** The item's row in the favorites table. */
    public void writeValues(Context context, ContentValues values) {
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
        values.put("itemState", itemState);
        values.put("folderId", folderId);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + getDescriptionString() + ")";
    }

    protected String getDescriptionString() {
        return "id=" + id + " type=" + itemType + " container=" + container
                + " screen=" + screen + " cell(" + cellX + "," + cellY + ") span(" + spanX + "," + spanY + ") title=" + title;
    }
}
