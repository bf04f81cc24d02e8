/*
 * Logs the bt_chooser_later analytics event when run on the background executor.
 */
package velbelio

internal object LaterClickTask
    : Runnable {

    override fun run() {
        Analytics.log(AnalyticsEvent.AnalyticsEventFactory
                                              .create("bt_chooser_later"))
    }
}
