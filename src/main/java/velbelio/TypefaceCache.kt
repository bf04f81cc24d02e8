/*
 * Loads one of three font files from app assets by a weight code and keeps each Typeface in a
 * companion-level map keyed by that code, so each code reads its asset at most once per process.
 * The static getTypeface goes through the single instance to loadTypeface. A failed load is logged
 * and returns null without storing anything, so the next call retries.
 */
package velbelio

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import java.util.HashMap

class TypefaceCache private constructor() {

    /**
     * The values 0, 1 and 2 are the integer codes callers pass as type.
     */
    enum class SfFontWeight(val value: Int) {
        SF_REGULAR(0),
        SF_MEDIUM(1),
        SF_SEMIBOLD(2)
    }

    companion object {
        private const val TAG = "##TypefaceUtil##"
        
        private val cache = HashMap<Int, Typeface>()
        private val instance = TypefaceCache()

        fun getTypeface(context: Context, type: Int): Typeface? {
            return getInstance().getTypeface(context, type)
        }

        fun getInstance(): TypefaceCache {
            return instance
        }
    }

    fun getTypeface(context: Context, type: Int): Typeface? {
        return loadTypeface(context, type)
    }

    private fun loadTypeface(context: Context, type: Int): Typeface? {
        if (!cache.containsKey(type)) {
            try {
                // Unknown codes load the regular file but are cached under their own key; for
                // example, type 5 stores a regular Typeface at key 5.
                cache[type] = Typeface.createFromAsset(context.assets, when (type) {
                    SfFontWeight.SF_REGULAR.value -> "SFProText-Regular.ttf"
                    SfFontWeight.SF_MEDIUM.value -> "SFProText-Medium.ttf"
                    SfFontWeight.SF_SEMIBOLD.value -> "SFProText-Semibold.ttf"
                    else -> "SFProText-Regular.ttf"
                })
            } catch (e: Exception) {
                Log.e(TAG, "Could not get typeface '$type' because ${e.message}", e)
                return null
            }
        }

        return cache[type]
    }

}
