/*
 * Builds one process-wide object that wires together the launcher model, its database helper and
 * caches. appContext must be set before the first getInstance, or the constructor throws.
 * Construction registers the model for app changes and for locale, work-profile and wallpaper
 * broadcasts, starts a configuration monitor and applies a theme. The reload methods reset parts
 * of the model's loaded state before reloading it. attachLauncher hands a launcher to the content
 * provider and to the model.
 */
package velbelio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welrovan.android.Launcher;
import com.welrovan.android.LauncherModel;
import com.welrovan.android.LauncherProvider;
import com.welrovan.android.compat.LauncherAppsCompat;
import com.welrovan.android.compat.UserManagerCompat;
import com.welrovan.android.util.ConfigMonitor;

import java.lang.ref.WeakReference;

public final class LauncherAppState {
    /**
     * Created lazily with an unsynchronized check-then-create in getInstance.
     */
    public static LauncherAppState sInstance;
    public static Context appContext;
    public final LauncherModel model;
    public Launcher launcher;
    public final DatabaseHelper dbHelper;
    public DeviceProfile2 iconCache;
    public static WeakReference<LauncherProvider> providerRef;
    public final IconCache widgetPreviewCache;
    public boolean ready;

    private LauncherAppState() {
        // Precondition: the static appContext is already set, otherwise this ends in the
        // IllegalStateException below.
        if (appContext != null) {
            // Order matters: the database helper takes this cache, and the icon cache and model
            // take the helper.
            this.iconCache = new DeviceProfile2(appContext);
            this.dbHelper = new DatabaseHelper(appContext, this.iconCache);
            this.widgetPreviewCache = new IconCache(appContext, this.dbHelper);
            this.model = new LauncherModel(this, this.dbHelper, new BgDataModel(), ShortcutDataSource.getInstance(appContext));
            LauncherAppsCompat.getInstance(appContext).addOnAppsChangedCallback(this.model);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            intentFilter.addAction(Intent.ACTION_MANAGED_PROFILE_ADDED);
            intentFilter.addAction(Intent.ACTION_MANAGED_PROFILE_REMOVED);
            intentFilter.addAction(Intent.ACTION_MANAGED_PROFILE_AVAILABLE);
            intentFilter.addAction(Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE);
            intentFilter.addAction(Intent.ACTION_MANAGED_PROFILE_UNLOCKED);
            intentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
            // The model itself is the receiver for these broadcasts.
            appContext.registerReceiver(this.model, intentFilter);

            UserManagerCompat.getInstance(appContext).enableAndResetCache();

            ConfigMonitor configMonitor = new ConfigMonitor(appContext);
            Context context = configMonitor.mContext;
            IntentFilter filter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
            // The monitor is registered on its own stored context for configuration changes.
            context.registerReceiver(configMonitor, filter);

            // The theme follows the LauncherUtils.isLargeScreen flag at the time of construction.
            if (LauncherUtils.isLargeScreen) {
                ThemeHelper2.applyLargeScreenTheme(appContext);
                return;
            } else {
                ThemeHelper2.applyDefaultTheme(appContext);
                return;
            }
        }
        throw new IllegalStateException("LauncherAppState inited before app context set");
    }

    public static LauncherAppState getInstance() {
        if (sInstance == null) {
            sInstance = new LauncherAppState();
        }
        return sInstance;
    }

    public final void reloadWorkspace() {
        // The reset flag pairs differ: this passes (false, true), reloadAppsList passes (true,
        // false), and refreshLauncher passes both as true.
        this.model.resetLoadedState(false, true);
        this.model.reload();
    }

    public final void reloadAppsList() {
        this.model.resetLoadedState(true, false);
        this.model.reload();
    }

    public final void refreshLauncher(boolean z) {
        this.model.resetLoadedState(true, true);
        this.model.reload();
        if (z) {
            // Needs the launcher field to be non-null whenever z is true.
            this.launcher.refresh(true, null);
        }
    }

    public final LauncherModel attachLauncher(Launcher launcher) {
        // providerRef must be set and its referent still alive; a cleared WeakReference returns
        // null here, and setLauncher then fails.
        LauncherProvider launcherProvider = providerRef.get();
        launcherProvider.setLauncher(launcher);
        this.model.initialize(launcher);
        return this.model;
    }
}
