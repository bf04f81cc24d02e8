package velbelio;

import android.content.Context;

/**
 * The device's profile for the launcher, made once per process by LauncherAppState. The sizes it
 * will hold come with the grid code that reads them.
 */
public final class DeviceProfile2 {
    public DeviceProfile2(Context context) {
    }
}
