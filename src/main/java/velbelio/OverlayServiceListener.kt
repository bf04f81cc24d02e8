/*
 * Callbacks for an overlay service: an enabled flag, an integer level, and start and stop.
 */
package velbelio

interface OverlayServiceListener {
    fun setEnabled(enabled: Boolean)
    fun setLevel(level: Int)
    fun onStart()
    fun onStop()
}
