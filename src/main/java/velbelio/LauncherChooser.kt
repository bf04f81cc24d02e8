package velbelio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.welrovan.android.Launcher

/**
 * Makes this app the one that answers the home button: checks it, and brings up the system's
 * choice of home app.
 */
object LauncherChooser {
    private fun homeIntent() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)

    @JvmStatic fun isDefaultLauncher(context: Context): Boolean =
        context.packageManager.resolveActivity(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY)
            ?.activityInfo?.packageName == context.packageName

    /** Lets the launcher answer the home intent, so the system offers it. */
    @JvmStatic fun enableLauncherActivity(context: Context) = setLauncherState(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED)

    /** Puts the launcher back as its manifest declares it, or keeps it enabled. */
    @JvmStatic fun resetLauncherActivity(context: Context, enabled: Boolean) = setLauncherState(context,
        if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)

    /** The home intent: the system asks which app should answer it while none is the default. */
    @JvmStatic fun showLauncherChooser(context: Context) {
        context.startActivity(homeIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun setLauncherState(context: Context, state: Int) {
        context.packageManager.setComponentEnabledSetting(ComponentName(context, Launcher::class.java), state,
            PackageManager.DONT_KILL_APP)
    }

    /**
     * Opens a page. The in-app browser (the search screen's) is not built yet, so both ways open
     * it with the VIEW intent.
     */
    @JvmStatic fun openUrlInBrowser(context: Context, url: String, openExternally: Boolean) {
        context.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** A Samsung device (its notification shade draws custom views its own way). */
    @JvmStatic fun isSamsung(): Boolean = "samsung".equals(android.os.Build.MANUFACTURER, ignoreCase = true)

    /** Whether the user lets this app post notifications at all. */
    @JvmStatic fun notificationsEnabled(context: Context): Boolean =
        androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** How the app is used: "launcher" while it is the home app, else "app". */
    @JvmStatic fun getCurrentLauncherMode(): String =
        if (isDefaultLauncher(com.welrovan.android.App.getContext())) "launcher" else "app"
}
