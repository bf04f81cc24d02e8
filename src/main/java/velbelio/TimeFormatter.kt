package velbelio

import java.util.Calendar
import java.util.TimeZone

object TimeFormatter {
    @JvmStatic
    fun formatElapsed(elapsed: Long): String {
        // Fields are read in UTC and hours count the whole hours of the duration; only the largest
        // nonzero unit is kept, all zero gives an empty string.
        val reading = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        reading.timeInMillis = elapsed
        val hr = (elapsed / 3_600_000L).toInt()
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
