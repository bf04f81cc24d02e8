/*
 * Appends a JSON query path for ten results to a base URL that ServerUrls.onThisMachine resolves
 * again on every call.
 */
package velbelio

object SuggestUrls {
    private val testUrl = ""
    private val baseUrl get() = ServerUrls.onThisMachine("suggest/yahoo/", "https://sugg.search.yahoo.net/")

    private val suggestPath = "sg/?output=json&nresults=10&command="
    private var useTestUrl = false
    fun getSuggestUrl(): String {
        return if (useTestUrl) {
            testUrl + suggestPath
        } else baseUrl + suggestPath
    }
}
