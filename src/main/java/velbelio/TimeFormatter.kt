package velbelio

import java.util.Calendar

object TimeFormatter {
    @JvmStatic
    fun formatElapsed(elapsed: Long): String {
        // Fields are read in the default time zone and HOUR is 12-hour based; only the largest
        // nonzero unit is kept, all zero gives an empty string.
        val reading = Calendar.getInstance()
        reading.timeInMillis = elapsed
        val hr = reading[Calendar.HOUR]
        val min = reading[Calendar.MINUTE]
        val sec = reading[Calendar.SECOND]
        return if (hr != 0) { // Hours
            "$hr hrs"
        } else if (min != 0) {
            "$min mins"
        } else if (sec != 0) {
            "$sec seconds"
        } else {
            ""
        }
    }
}
