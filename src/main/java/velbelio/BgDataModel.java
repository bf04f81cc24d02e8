package velbelio;

import android.content.pm.ActivityInfo;

import java.util.ArrayList;

/**
 * What the model has loaded: the installed apps that have a launcher entry, by label.
 */
public final class BgDataModel {
    public final ArrayList<ActivityInfo> apps = new ArrayList<>();
}
