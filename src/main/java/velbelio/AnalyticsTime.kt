/*
 * Produces hour-based analytics file names and the start of the next hour, which together drive
 * FileWriter's hourly rotation.
 */
package velbelio

import java.text.SimpleDateFormat
import java.util.Calendar

object AnalyticsTime {
    private val dateFormat = SimpleDateFormat("yyyyMMddHH")
    fun getCurrentFileName(): String {
        return "analytics_" + dateFormat.format(System.currentTimeMillis())
    }

    fun getNextHourMillis(): Long {
        val calendar: Calendar = Calendar.getInstance()
        // Adding an hour and then zeroing the smaller fields gives the next full hour; 14:20:15
        // becomes 15:00:00.000.
        calendar.add(Calendar.HOUR, 1)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

}
