/*
 * Logs the bt_chooser_set_default analytics event when run.
 */
package velbelio

internal object SetDefaultClickTask : Runnable {

    override fun run() {
        Analytics.log(AnalyticsEvent.AnalyticsEventFactory.create("bt_chooser_set_default"))
    }
}
