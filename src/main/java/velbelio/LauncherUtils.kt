package velbelio

import android.Manifest
import android.content.Context
import com.welrovan.android.R
import androidx.core.content.ContextCompat
import android.graphics.Color
import android.net.Uri
import android.content.pm.PackageManager
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import android.content.Intent
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.util.Size
import android.view.WindowManager

object LauncherUtils {
    /** The platform has ShortcutInfo (7.1 and later). */
    @JvmField val SHORTCUT_INFO_AVAILABLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1

    /** A tablet-sized screen: 600dp or more on its short side. */
    @JvmField val isLargeScreen = Resources.getSystem().configuration.smallestScreenWidthDp >= 600

    /** "a=1&b=2&a=3" → {a=[1, 3], b=[2]}; a part without "=" gets an empty value. */
    @JvmStatic fun parseParams(query: String): MutableMap<String, List<String>> {
        val params = LinkedHashMap<String, List<String>>()
        for (part in query.split("&")) {
            if (part.isEmpty()) continue
            val key = part.substringBefore("=")
            params[key] = params[key].orEmpty() + part.substringAfter("=", "")
        }
        return params
    }

    /** The whole display, in pixels. */
    @JvmStatic fun getDisplaySize(context: Context): Size {
        val size = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(size)
        return Size(size.x, size.y)
    }

    /** The premium screen, told which screen opened it. */
    @JvmStatic fun getPremiumScreenIntent(context: Context, fromScreen: String): Intent =
        Intent(context.packageName + ".action_billing_screen").setPackage(context.packageName).putExtra("from_screen", fromScreen)

    /** The system's home-app setting, where the user picks this launcher. */
    @JvmStatic fun setDefaultLauncher(context: Context) {
        context.startActivity(Intent(Settings.ACTION_HOME_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** "F" where Fahrenheit is the local unit (US, Liberia, Myanmar), else "C". */
    @JvmStatic fun getTemperatureUnit(): String =
        if (java.util.Locale.getDefault().country in setOf("US", "LR", "MM")) "F" else "C"

    /** The launcher's settings. */
    @JvmStatic fun getPreferences(context: Context): PreferenceProviderImpl = PreferenceProviderImpl(context)

    // The all-apps drawer (issue 8)
    @JvmStatic fun getInstance() = this

    /**
     * The grid the all-apps list is laid out in. The themer's configs (DefaultLayoutConfig and
     * VerticalLayoutConfig) wait for the wallpaper blur and icon settings they read; until they
     * join, the list takes the default config's layout and sizes.
     */
    fun getGridStyle(context: Context): LayoutConfig = object : LayoutConfig {
        override val backgroundColor = ContextCompat.getColor(context, R.color.all_apps_background)
        override fun getTextColor(position: Int) = Color.BLACK
        override val columnCount = 1
        override val cellWidth = LauncherAppState.getInstance().iconCache.getIconSize(context)
        override val rowCount = 0
        override val cellHeight = cellWidth
        override val layoutId = R.layout.all_apps_icon
        override val extraPadding = 0
        override val labelMargin = -1
        override fun getSpanSize(position: Int) = position
        override val blurColor = backgroundColor
        override fun getRowHeight(position: Int) = position
    }

    @JvmStatic fun clamp(value: Float, min: Float, max: Float) = Math.max(min, Math.min(value, max))

    /** The search page for query from the search engine set for searchSource. */
    @JvmStatic fun buildSearchUrl(query: String, searchSource: String): String =
        SearchUtils.getSearchBaseUrl(searchSource) + Uri.encode(query)

    /** From 5.1 a view redraws itself when its outline changes: no full invalidate is needed. */
    @JvmField val skipViewInvalidate = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1

    /** The launcher's settings, as getPreferences. */
    @JvmStatic fun getSettings(context: Context): PreferenceProviderImpl = getPreferences(context)

    /** Background work of the launcher (the wallpaper blur). */
    @JvmField val THREAD_POOL_EXECUTOR: Executor = Executors.newCachedThreadPool()

    /** The colour the context's theme gives attr (0 when it gives none). */
    @JvmStatic fun getThemeAttr(context: Context, attr: Int): Int {
        val values = context.obtainStyledAttributes(intArrayOf(attr))
        try {
            return values.getColor(0, 0)
        } finally {
            values.recycle()
        }
    }

    /** The wallpaper's picture can be read: from 8.1 on, only with the storage permission. */
    @JvmStatic fun isSupported(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
}
