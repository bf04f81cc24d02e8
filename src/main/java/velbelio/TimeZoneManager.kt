/*
 * Holds one process-wide Joda DateTimeZone, starting as the system default and replaced by
 * setTimeZoneId. The getters return the current instant's millis, the zone's name key at that
 * instant, or the zone converted to java.util.TimeZone.
 */
package velbelio

import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

object TimeZoneManager {
    private var currentTimeZone: DateTimeZone = DateTimeZone.getDefault()
    @JvmStatic fun setTimeZoneId(timeZoneId: String) {
        currentTimeZone = DateTimeZone.forID(timeZoneId)
    }

    @JvmStatic fun getName(): String =
        currentTimeZone.getNameKey(DateTime(currentTimeZone).millis)

    @JvmStatic fun getTime(): Long =
        DateTime(currentTimeZone).millis

    @JvmStatic fun getCurrentTimeZone(): DateTimeZone {
        return currentTimeZone
    }

    @JvmStatic fun getTimeZone(): TimeZone =
        currentTimeZone.toTimeZone()
}
