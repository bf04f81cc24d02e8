package velbelio

import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

object TimeZoneManager {
    private var currentTimeZone: DateTimeZone = DateTimeZone.getDefault()
    fun setTimeZoneId(timeZoneId: String) {
        // forID throws IllegalArgumentException for an unknown id, and the previous zone stays in
        // effect.
        currentTimeZone = DateTimeZone.forID(timeZoneId)
    }

    val name: String
        get() = currentTimeZone.getNameKey(DateTime(currentTimeZone).millis)

    val time: Long
        get() = DateTime(currentTimeZone).millis

    fun getCurrentTimeZone(): DateTimeZone {
        return currentTimeZone
    }

    val timeZone: TimeZone
        get() = currentTimeZone.toTimeZone()
}
