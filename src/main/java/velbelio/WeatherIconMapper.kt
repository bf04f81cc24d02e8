/*
 * Maps weather condition strings such as 01d or 10n to icon drawables, to a second set of notch
 * icon drawables, and to a background image URL. The two icon lookups return null for unknown
 * strings, while the background lookup falls back to a clear-day image. The background URL also
 * picks one of four numbered image variants at random, so repeated calls with the same input can
 * differ.
 */
package velbelio

import com.welrovan.android.myweather.R

object WeatherIconMapper {

    /**
     * Several keys share one drawable, e.g. 03d and 03n both map to ic_scattered_clouds; only 01
     * and 02 have separate drawables for their n suffix.
     */
    private val iconMap = hashMapOf(
            "01d" to R.drawable.ic_clear_sky,
            "01n" to R.drawable.ic_clear_sky_night,
            "02d" to R.drawable.ic_few_clouds,
            "02n" to R.drawable.ic_few_clouds_night,
            "03d" to R.drawable.ic_scattered_clouds,
            "03n" to R.drawable.ic_scattered_clouds,
            "04d" to R.drawable.ic_broken_clouds,
            "04n" to R.drawable.ic_broken_clouds,
            "09d" to R.drawable.ic_shower_rain,
            "09n" to R.drawable.ic_shower_rain,
            "10d" to R.drawable.ic_rain,
            "10n" to R.drawable.ic_rain,
            "11d" to R.drawable.ic_thunderstorm,
            "11n" to R.drawable.ic_thunderstorm,
            "13d" to R.drawable.ic_snow,
            "13n" to R.drawable.ic_snow,
            "50d" to R.drawable.ic_mist,
            "50n" to R.drawable.ic_mist
    )

    /**
     * Holds the same eighteen keys as iconMap, so the two lookups succeed or fail for the same
     * input.
     */
    private val notchIconMap = hashMapOf(
            "01d" to R.drawable.ic_notch_clear_sky,
            "01n" to R.drawable.ic_notch_clear_sky_night,
            "02d" to R.drawable.ic_notch_few_clouds,
            "02n" to R.drawable.ic_notch_few_clouds_night,
            "03d" to R.drawable.ic_notch_scattered_clouds,
            "03n" to R.drawable.ic_notch_scattered_clouds,
            "04d" to R.drawable.ic_notch_broken_clouds,
            "04n" to R.drawable.ic_notch_broken_clouds,
            "09d" to R.drawable.ic_notch_shower_rain,
            "09n" to R.drawable.ic_notch_shower_rain,
            "10d" to R.drawable.ic_notch_rain,
            "10n" to R.drawable.ic_notch_rain,
            "11d" to R.drawable.ic_notch_thunderstorm,
            "11n" to R.drawable.ic_notch_thunderstorm,
            "13d" to R.drawable.ic_notch_snow,
            "13n" to R.drawable.ic_notch_snow,
            "50d" to R.drawable.ic_notch_mist,
            "50n" to R.drawable.ic_notch_mist
    )

    @JvmStatic
    fun getIconRes(climateCondition: String): Int? {
        return iconMap[climateCondition]
    }

    @JvmStatic
    fun getNotchIconRes(climateCondition: String): Int? {
        return notchIconMap[climateCondition]
    }

    @JvmStatic
    fun getBackgroundImage(climateCondition: String): String {
        // Unknown strings fall to clear-day, so a name is always chosen; e.g. 11n gives rain.
        val imageName = when (climateCondition) {
            "01d" -> "clear-day"
            "01n" -> "clear-night"
            "02d" -> "partly-cloudy-day"
            "02n" -> "partly-cloudy-night"
            "03d" -> "partly-cloudy-day"
            "03n" -> "partly-cloudy-night"
            "04d" -> "cloudy"
            "04n" -> "cloudy"
            "09d" -> "rain"
            "09n" -> "rain"
            "10d" -> "rain"
            "10n" -> "rain"
            "11d" -> "rain"
            "11n" -> "rain"
            "13d" -> "snow"
            "13n" -> "snow"
            "50d" -> "fog"
            "50n" -> "fog"
            else -> "clear-day"
        }

        // Math.random is in [0, 1), so its floor after times 4 gives 0 to 3, e.g. 0.8 becomes 3.
        val randomNum = (0 + Math.floor(Math.random() * (4 - 0)).toInt())

        // For 50d with a random pick of 2 the result is imageBaseUrl followed by fog/fog2.jpg.
        return ServerUrls.imageBaseUrl + imageName + "/" + imageName + randomNum + ".jpg"
    }
}
