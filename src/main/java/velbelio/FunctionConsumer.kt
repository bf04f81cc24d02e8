package velbelio

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin function to a [Consumer].
 */
internal class FunctionConsumer(
    /** The Kotlin Function needing to consume events.  */
    private val handler: (Any?) -> Unit
) : Consumer<Any?> {

    /**
     * Passes every value, null included, straight to the handler.
     */
    override fun accept(o: Any?) {
        handler(o)
    }
}
