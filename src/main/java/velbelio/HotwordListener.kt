package velbelio

import com.android.hotwords.sdk.Hotword

/**
 * Receives the outcome of a hotword fetch: keywords on success, an exception on failure.
 */
interface HotwordListener {
    /**
     * This method will be invoked when the response from server is received
     *
     * @param keywords keywords from the response
     */
    fun onKeywords(keywords: ArrayList<Hotword>)

    /**
     * This method will be invoked when an exception has occurred
     */
    fun onException(exception: RequestException)
}
