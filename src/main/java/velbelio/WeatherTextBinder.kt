/*
 * Static helpers that format weather values and write the result into a TextView, or set its
 * typeface or activated state. Times go through WeatherUtils with the zone from TimeZoneManager
 * unless a zone id is passed in; temperatures go through WeatherUtils.formatTemperature with the
 * view's context; percentages are a fraction times 100, rounded.
 */
package velbelio

import android.text.TextUtils
import android.widget.TextView
import com.welrovan.android.myweather.R
import java.util.Date
import java.util.TimeZone
import kotlin.math.roundToInt

object WeatherTextBinder{

    @JvmStatic
    fun bindDate(textView: TextView, date: Long) = textView.setText(

            WeatherUtils.formatTime(date,
                    "",
                    TimeZoneManager.getTimeZone()))

    @JvmStatic
    fun bindWeekday(textView: TextView, date: Long) = textView.setText(

            WeatherUtils.formatTime(date,
                    "EEE",
                    TimeZoneManager.getTimeZone()))

    @JvmStatic
    fun bindTime(textView: TextView, timeSeconds: Long) {
        textView.text = WeatherUtils.formatTime(timeSeconds,
                "",
                TimeZoneManager.getTimeZone())
    }

    @JvmStatic
    fun bindRelativeTime(textView: TextView, timeStamp: String) {
        // An empty stamp is not parsed; with no date from either path, the view is set to empty
        // text.
        val dateTime: Date? = if (!TextUtils.isEmpty(timeStamp))
            WeatherUtils.parseTime(timeStamp, "",
                    TimeZoneManager.getTimeZone())
        else {
            null
        }

        val text = if (dateTime != null)
            // Difference between TimeZoneManager.getTime() and the stamp's Date.time, which is in
            // milliseconds, passed to formatDuration.
            WeatherUtils.formatDuration(TimeZoneManager.getTime() - dateTime.time)
        else
            ""
        textView.text = text
    }

    @JvmStatic
    fun bindTemperatureRange(textView: TextView, minTemperature: Double, maxTemperature: Double, unit: String) {
        // Each bound gets the degree symbol resource appended before both are combined.
        val minTemp = WeatherUtils.formatTemperature(textView.context, unit, minTemperature) + textView.context.
                getString(R.string.degree_symbol)
        val maxTemp = WeatherUtils.formatTemperature(textView.context, unit, maxTemperature) + textView.context.
                getString(R.string.degree_symbol)
        val text = String.format("", minTemp, "/", maxTemp)
        textView.text = text
    }

    @JvmStatic
    fun bindTimeInZone(textView: TextView, timeUnix: Long, timeZone: String) {
        // TimeZone.getTimeZone falls back to GMT for an unrecognised id rather than throwing.
        val tz = TimeZone.getTimeZone(timeZone)
        val text = WeatherUtils.formatTime(timeUnix, "", tz)
        textView.text = text
    }

    /*
     *   UV Index Level
     */

    @JvmStatic
    fun bindUvIndexLevel(textView: TextView, uvIndex: Int) {
        val text = when (uvIndex) {
            // is this between 0 and 2 ?
            in 0..2 -> {""}
            // is this between 3 and 5 ?
            in 3..5 -> { "Moderate" }
            // is this between 6 and 7 ?
            in 6..7 -> { "High" }
            // is this between 8 and 10 ?
            in 8..10 -> { "Very High" }
            // 11 and above are extreme, negative values stay empty
            else -> { if (uvIndex >= 11) "Extreme" else "" }
        }

        textView.text = text
    }

    @JvmStatic
    fun bindPercentage(textView: TextView, value: Double) {
        // roundToInt rounds ties upward, e.g. 0.125 times 100 is 12.5 and shows as 13%; NaN throws
        // IllegalArgumentException.
        val percentage = (value * 100.0).roundToInt()
        val text = "$percentage%"
        textView.text = text
    }

    @JvmStatic
    fun bindPercent(textView: TextView, value: Double) {
        // Gives the same text as bindPercentage for the same value.
        val text = "${(value * 100.0).roundToInt()}%"
        textView.text = text
    }

    @JvmStatic
    fun bindPercentLabel(textView: TextView, value: Double) {
        val text = "${(value * 100.0).roundToInt()}%"
        textView.text = text
    }

    @JvmStatic
    fun bindFontWeight(textView: TextView, regular: Boolean) {
        // True selects the regular face, false the semi-bold one, loaded through TypefaceLoader
        // with the view's context.
        val typeface = if (regular) TypefaceLoader.TypefaceName.PROXIMA_NOVA_REGULAR
        else TypefaceLoader.TypefaceName.PROXIMA_NOVA_SEMI_BOLD

        val font = TypefaceLoader.load(textView.context, typeface)
        textView.typeface = font
    }

    @JvmStatic
    fun bindRawValue(textView: TextView, temperature: Double) {
        // Uses Kotlin's default Double text, so 21.0 shows as 21.0 with no unit or rounding.
        val text = "$temperature"
        textView.text = text
    }

    @JvmStatic
    fun bindValueWithSpace(textView: TextView, value: Double, unit: String) {

        // A trailing space follows the formatted value, with no unit written.
        val text = "${WeatherUtils.formatTemperature(textView.context,
                unit, value)} "
        textView.text = text
    }

    @JvmStatic
    fun bindDoubleValue(textView: TextView, d: Double) {
        val text = "$d"
        textView.text = text
    }

    @JvmStatic
    fun bindWindSpeedMph(textView: TextView, windSpeedMs: Double) {
        // 2.23694 converts metres per second to miles per hour, e.g. 5 m/s gives 11.18 and shows
        // as 11.
        val windSpeedMph = windSpeedMs * 2.23694
        // speeds below 1 mph are shown with one decimal
        val value: Number = if (windSpeedMph < 1) {
            (windSpeedMph * 10).roundToInt() / 10.0
        } else {
            windSpeedMph.roundToInt()
        }
        val text = "$value"
        textView.text = text
    }

    @JvmStatic
    fun bindUvLabel(textView: TextView, uvIndex: Double) {
        // When nameForPhase gives null the view is left unchanged, keeping its previous text.
        val id = MoonPhase.nameForPhase(uvIndex) ?: return
        val text = textView.context.getString(id)
        textView.text = text
    }

    @JvmStatic
    fun bindValueWithUnit(textView: TextView, value: Double, unit: String) {
        // Unlike bindValueWithSpace, the unit string follows the space.
        val text = "${WeatherUtils.formatTemperature(textView.context, unit, value)} $unit"
        textView.text = text
    }

    @JvmStatic
    fun bindConditionText(textView: TextView, condition: String) {
        val words = condition.split(*charArrayOf())
        // Each word has its first letter uppercased by capitalize, and words are rejoined with
        // single spaces.
        val text = words.joinToString(separator = " ") { it.capitalize() }
        textView.text = text
    }

    @JvmStatic
    fun bindFormattedValue(textView: TextView, value: Double, unit: String) {
        val text = WeatherUtils.formatTemperature(textView.context, unit, value)
        textView.text = text
    }

    @JvmStatic
    fun bindCurrentConditions(textView: TextView, currently: CurrentWeather, unit: String
    ) {
        val texts = mutableListOf<String>()

        val words = currently
                .summary.split(*charArrayOf())

        // The capitalised summary ends in a comma and space, then min and max each followed by
        // unit are joined by a slash, giving text shaped like Summary, <min><unit> / <max><unit>.
        val condition = words.joinToString(separator = " ") { it.capitalize() } + ", "
        texts.add(condition)
        val temp = StringBuilder()
        temp.append(WeatherUtils.formatTemperature(textView.context, unit,
                currently.temperatureMin))
        temp.append(unit)
        temp.append(" / ")
        temp.append(WeatherUtils.formatTemperature(textView.context, unit,
                currently.temperatureMax))
        temp.append(unit)
        texts.add(temp.toString())

        val text = texts.joinToString(separator = "")
        textView.text = text
    }

    @JvmStatic
    fun bindActivated(textView: TextView, value: Boolean) {
        // Only the activated state changes; the text is untouched.
        textView.isActivated = value
    }
}
