package velbelio

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import android.content.Context
import com.welrovan.android.R
import androidx.core.content.ContextCompat
import android.content.pm.PackageManager
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import android.net.Uri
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

    /** The layout runs right to left. */
    @JvmStatic fun isRtl(resources: Resources) = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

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

    /** dp in this context's pixels (truncated, as the app's other dpToPx). */
    @JvmStatic fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

    /** The drawable as a bitmap (ViewUtils' drawableToBitmap). */
    @JvmStatic fun drawableToBitmap(drawable: android.graphics.drawable.Drawable): android.graphics.Bitmap = drawable.drawableToBitmap()
    /** The launcher's settings. */
    @JvmStatic fun getPreferences(context: Context): PreferenceProviderImpl = PreferenceProviderImpl(context)

    /** From 5.1 a view redraws itself when its outline changes: no full invalidate is needed. */
    @JvmField val skipViewInvalidate = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1

    /** The launcher's settings, as getPreferences. */
    @JvmStatic fun getSettings(context: Context): PreferenceProviderImpl = getPreferences(context)

    /** A launcher screen over the wallpaper: it draws under a transparent status bar. */
    @JvmStatic fun setupActivity(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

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

    // The all-apps drawer
    @JvmStatic fun getInstance() = this

    /** The grid the all-apps list is laid out in: the themer's, for the settings (vertical or not). */
    fun getGridStyle(context: Context): LayoutConfig = ThemerRegistry.getThemer().getWidgetThemer(context)

    @JvmStatic fun clamp(value: Float, min: Float, max: Float) = Math.max(min, Math.min(value, max))

    /** The search page for query from the search engine set for searchSource. */
    @JvmStatic fun buildSearchUrl(query: String, searchSource: String): String =
        SearchUtils.getSearchBaseUrl(searchSource) + Uri.encode(query)

    // Notification badges
    /** The badges' style (BadgeStyle.fromValue): the colour the settings give them. */
    @JvmStatic fun getBadgeStyleValue(context: Context): Int = getPreferences(context).badgeColor

    @JvmStatic fun clamp(value: Int, min: Int, max: Int) = Math.max(min, Math.min(value, max))

    // Icons
    @JvmField val isOreoOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /** The platform draws adaptive icons (AdaptiveIconDrawable, 8.0 and later). */
    @JvmField val supportsAdaptiveIcons = isOreoOrLater

    /**
     * Adaptive icons can be drawn as AdaptiveIconDrawable2 where the platform has none: from 7.0,
     * whose DrawableInflater DrawableInflaterHook hands the "adaptive-icon" tag to.
     */
    @JvmField val supportsFallbackIcons = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /** icon over the soft shadow that it casts a little below itself, for an icon size px wide. */
    @JvmStatic fun addShadowToIcon(icon: Bitmap, size: Int): Bitmap =
        shadowOf(icon, size).also { Canvas(it).drawBitmap(icon, 0f, 0f, null) }

    /** The shadow that the shape in mask casts, with the shape itself cut out, for an icon size px wide. */
    @JvmStatic fun maskIcon(mask: Bitmap, size: Int): Bitmap = shadowOf(mask, size).also {
        Canvas(it).drawBitmap(mask, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) })
    }

    private fun shadowOf(icon: Bitmap, size: Int): Bitmap {
        val result = Bitmap.createBitmap(icon.width, icon.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paint.maskFilter = BlurMaskFilter(Math.max(1f, size / 48f), BlurMaskFilter.Blur.NORMAL)
        val offset = IntArray(2)
        val shadow = icon.extractAlpha(paint, offset)
        paint.maskFilter = null
        paint.color = Color.argb(0x3D, 0, 0, 0)
        Canvas(result).drawBitmap(shadow, offset[0].toFloat(), offset[1] + size / 48f, paint)
        shadow.recycle()
        return result
    }
}
