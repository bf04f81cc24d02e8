package velbelio

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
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

    /**
     * Opens a link: in another browser when external, else in this app's own browser if it takes
     * the link, falling back to another browser.
     */
    @JvmStatic fun openUrlInBrowser(context: Context, url: String, external: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (!external && intent.setPackage(context.packageName).resolveActivity(context.packageManager) == null) intent.setPackage(null)
        context.startActivity(intent)
    }

    private fun setLauncherState(context: Context, state: Int) {
        context.packageManager.setComponentEnabledSetting(ComponentName(context, Launcher::class.java), state,
            PackageManager.DONT_KILL_APP)
    }

    /** Whether name is one of this app's activities (rather than another app's package). */
    @JvmStatic fun isInternalActivity(name: String): Boolean {
        val context = com.welrovan.android.App.getContext()
        return context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
            .activities.orEmpty().any { it.name == name }
    }

    /** A Samsung device (its notification shade draws custom views its own way). */
    @JvmStatic fun isSamsung(): Boolean = "samsung".equals(android.os.Build.MANUFACTURER, ignoreCase = true)

    // The makers whose choice of home app the chooser's instructions tell apart (ChooserView and its variants).
    /** A Xiaomi device (Redmi's maker): its choice of home app asks to remember the choice. */
    @JvmStatic fun isRedmiDevice(): Boolean = isMaker("xiaomi")

    /** An LG device: its choice of home app asks "Use as default app" up to Android 8.0. */
    @JvmStatic fun isLge(): Boolean = isMaker("lge")

    /** A Google device: stock Android's choice of home app, answered with "Always". */
    @JvmStatic fun isGenericDevice(): Boolean = isMaker("google")

    /** A near-stock Android of another maker (Motorola, OnePlus), also answered with "Always". */
    @JvmStatic fun isAlternateDevice(): Boolean = isMaker("motorola") || isMaker("oneplus")

    private fun isMaker(name: String) = name.equals(android.os.Build.MANUFACTURER, ignoreCase = true)

    /** Whether the user lets this app post notifications at all. */
    @JvmStatic fun notificationsEnabled(context: Context): Boolean =
        androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** How the app is used: "launcher" while it is the home app, else "app". */
    @JvmStatic fun getCurrentLauncherMode(): String =
        if (isDefaultLauncher(com.welrovan.android.App.getContext())) "launcher" else "app"

    @JvmStatic fun onLauncherChooserShown(context: Context) {
        AppPreferences.getInstance().preferences.putLong("launcher_chooser_shown_at", System.currentTimeMillis())
    }

    @JvmStatic fun isNetworkAvailable(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    /** Brings this launcher's home screen to the front (the system's choice of home app opens over it). */
    @JvmStatic fun openHomeScreen(context: Context) {
        context.startActivity(Intent(context, Launcher::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    /** The steps of making this app the home app that the chooser's animations show. */
    enum class ChooserStep {
        TAP_LAUNCHER, FINAL_STEP, TAP_LAUNCHER_TAP_ALWAYS, TAP_USE_AS_DEFAULT, TAP_LAUNCHER_USE_AS_DEFAULT,
        TAP_REMEMBER_CHOICE
    }
}
