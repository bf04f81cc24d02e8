package velbelio;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

/**
 * The launcher provider's addresses: the favorites table, and the settings calls.
 */
public final class LauncherProvider2 {
    public static final String AUTHORITY = "com.welrovan.android.settings";

    public static final class Favorites {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites");
    }

    public static final class Settings2 {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/settings");

        /** Runs the provider's method (generate_new_item_id: the next free item id, as "value"). */
        public static Bundle callSettings(ContentResolver resolver, String method) {
            return resolver.call(CONTENT_URI, method, null, null);
        }
    }
}
