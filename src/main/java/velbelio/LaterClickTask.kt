package velbelio

/**
 * Stateless, so one shared instance serves every Later tap.
 */
internal object LaterClickTask
    : Runnable {

    override fun run() {
        AnalyticsLogger.log(AnalyticsEvent.AnalyticsEventFactory
                                              .create("bt_chooser_later"))
    }
}
