package velbelio;

import android.content.pm.ActivityInfo;

import java.util.ArrayList;

/**
 * What the model has loaded: the installed apps that have a launcher entry, by label, and the
 * items placed on the home screen.
 */
public final class BgDataModel {
    public final ArrayList<ActivityInfo> apps = new ArrayList<>();
    /** The items of the workspace database on the desktop, folders with their contents. */
    public final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
}
