/*
 * Looks up a drawable for a condition code such as "10n". Only codes 01 and 02 have separate
 * drawables for their n suffix, while the other pairs share one drawable.
 */
package velbelio

import com.welrovan.browser.R

object WeatherIconMap {
    private val iconByCondition = hashMapOf<String,Int>(
        "01d" to R.drawable.iab_clear_sky,
        "01n" to R.drawable.iab_clear_sky_night,
        "02d" to R.drawable.iab_few_clouds,
        "02n" to R.drawable.iab_few_clouds_night,
        "03d" to R.drawable.iab_scattered_clouds,
        "03n" to R.drawable.iab_scattered_clouds,
        "04d" to R.drawable.iab_broken_clouds,
        "04n" to R.drawable.iab_broken_clouds,
        "09d" to R.drawable.iab_shower_rain,
        "09n" to R.drawable.iab_shower_rain,
        "10d" to R.drawable.iab_rain,
        "10n" to R.drawable.iab_rain,
        "11d" to R.drawable.iab_thunderstorm,
        "11n" to R.drawable.iab_thunderstorm,
        "13d" to R.drawable.iab_snow,
        "13n" to R.drawable.iab_snow,
        "50d" to R.drawable.iab_mist,
        "50n" to R.drawable.iab_mist
    )

    fun getIconRes(climateCondition: String): Int {
        // An unknown or differently cased code, such as "10N", falls back to the clear-sky
        // drawable.
        return iconByCondition[climateCondition] ?: R.drawable.iab_clear_sky
    }
}
