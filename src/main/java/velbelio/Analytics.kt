package velbelio

/**
 * The app's event logger: hands each event that the tracking config's filter accepts to every
 * registered sink (the pixel batcher, Firebase, Amplitude...).
 */
object Analytics {
    @JvmStatic fun log(event: AnalyticsEvent) {
        if (Analytics2.analyticsListener?.accept(event) == false) return
        for (sink in EventRegistry.sinks) sink.send(event)
    }

    /** Has the sinks rebuild what they derive from stored settings, e.g. after the install referrer. */
    @JvmStatic fun prepare() {
        for (sink in EventRegistry.sinks) sink.flush()
    }

    @JvmStatic fun logSearch(query: String?, position: Int, inputType: String, searchType: String,
                             source: String?, typeTag: String?) {
        log(AnalyticsEvent.create("search").put("query", query).put("pos", position).put("input_type", inputType)
                .put("search_type", searchType).put("search_src", source).put("type_tag", typeTag))
    }
}
