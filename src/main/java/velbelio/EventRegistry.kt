package velbelio

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The sinks that analytics events are handed to.
 */
object EventRegistry {
    val sinks: MutableList<EventSink> = CopyOnWriteArrayList()

    @JvmStatic fun register(sink: EventSink?) {
        if (sink != null && sink !in sinks) sinks.add(sink)
    }

    @JvmStatic fun unregister(sink: EventSink?) {
        sinks.remove(sink)
    }
}
