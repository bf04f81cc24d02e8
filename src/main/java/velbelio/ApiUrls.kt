/*
 * Gives the app endpoint base address: a test prefix plus the path in test mode, otherwise
 * ServerUrls.onThisMachine's result.
 */
package velbelio

object ApiUrls {
    private var testMode = false
    private var testURL = ""

    fun getBaseUrl(): String {
        return if(testMode) {
            testURL + "nb/app"
        } else {
            ServerUrls.onThisMachine("nb/app", "http://ads.example/nb/app")
        }
    }
}
