package velbelio

import android.content.res.AssetManager
import android.content.res.Resources

/** Android version compatibility for resources. */
object ApiCompat {
    /**
     * Has res choose its resources as on API level (its -vNN folders): its assets' configuration
     * is set again, as Resources sets it, with that version (the hidden setConfiguration whose
     * third argument is the locale and whose last is the version; colour mode and grammatical
     * gender, where it takes them, undefined).
     */
    @JvmStatic
    fun setApiLevel(res: Resources, level: Int) {
        val method = AssetManager::class.java.methods.first {
            it.name == "setConfiguration" && it.parameterTypes.withIndex()
                .all { (i, type) -> type == (if (i == 2) String::class.java else Int::class.javaPrimitiveType) }
        }
        val config = res.configuration
        val metrics = res.displayMetrics
        val values = arrayListOf<Any>(config.mcc, config.mnc, config.locale.toLanguageTag(), config.orientation,
            config.touchscreen, config.densityDpi, config.keyboard, config.keyboardHidden, config.navigation,
            metrics.widthPixels, metrics.heightPixels, config.smallestScreenWidthDp, config.screenWidthDp,
            config.screenHeightDp, config.screenLayout, config.uiMode)
        while (values.size < method.parameterTypes.size - 1) values.add(0)
        values.add(level)
        method.invoke(res.assets, *values.toTypedArray())
    }
}
