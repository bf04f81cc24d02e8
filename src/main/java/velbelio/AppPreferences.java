/*
 * Lazily creates one shared instance that wraps the app's default SharedPreferences. The first
 * getInstance call builds it, so the App context must already exist by then.
 */
package velbelio;

import android.preference.PreferenceManager;

import com.welrovan.android.App;

public final class AppPreferences {

    public final SharedPreferencesWrapper preferences;
    private static AppPreferences instance;

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    private AppPreferences() {
        this.preferences = new SharedPreferencesWrapper(PreferenceManager.getDefaultSharedPreferences(App.getContext()));
    }
}
