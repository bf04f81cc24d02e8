/*
 * Drives HotwordsSdk end to end against HotwordsEndpoint on the local server the App starts.
 * keywords() asks for words and blocks up to ten seconds for the listener. The assertions then
 * read the bid requests, answer counts and tracking pixels the endpoint recorded. Endpoint state
 * carries across tests, so tests read the last request or compare against counts taken beforehand,
 * and delayMillis is reset after each test.
 */
package velbelio

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.android.hotwords.sdk.Hotword
import com.welrovan.android.App
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import localserver.HotwordsEndpoint
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The trending-search client as the App starts it, against the hotwords stand-in on the local server. */
@RunWith(RobolectricTestRunner::class)
class HotwordsSdkTest {

    private val app = ApplicationProvider.getApplicationContext<App>()

    /**
     * Callbacks may come on another thread, so results go into blocking queues that the test
     * polls.
     */
    private class Answer : HotwordListener {
        val words = LinkedBlockingQueue<ArrayList<Hotword>>()
        val errors = LinkedBlockingQueue<RequestException>()
        override fun onKeywords(keywords: ArrayList<Hotword>) { words.add(keywords) }
        override fun onException(exception: RequestException) { errors.add(exception) }
    }

    private fun keywords(count: Int, placement: String): ArrayList<Hotword> {
        val answer = Answer()
        HotwordsSdk.getKeywords(count, placement, answer)
        // On timeout, the first queued error, if there is one, goes into the failure message.
        return answer.words.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("no words: ${answer.errors.poll()?.message}")
    }

    /**
     * The gdpr value under regs.ext of the latest bid request the endpoint received.
     */
    private fun sentGdpr() = HotwordsEndpoint.bidRequests.last().getJSONObject("regs").getJSONObject("ext").getInt("gdpr")

    @After
    fun serverQuick() {
        HotwordsEndpoint.delayMillis = 0
    }

    @Test
    fun afterTheAppStartsTheRequestedNumberOfHotwordsComeFromTheServer() {
        val words = keywords(4, "drawer")

        assertEquals(HotwordsEndpoint.wordsFor("drawer", 4), words.map { it.keyword })
        val imp = HotwordsEndpoint.bidRequests.last().getJSONArray("imp").getJSONObject(0)
        assertEquals(4, imp.getJSONObject("native").getJSONObject("request").getJSONObject("native").getInt("plcmtcnt"))
        assertEquals("drawer", imp.getJSONObject("ext").getJSONObject("cm").getString("crid"))
        assertEquals(app.packageName, HotwordsEndpoint.bidRequests.last().getJSONObject("app").getString("package"))
        // LocalServer.start() is used here for the server's base URL. Each word must redirect to
        // its search path and carry two trackers.
        assertTrue(words.all { it.redirectUrl.startsWith(LocalServer.start() + "search?q=") && it.trackingUrls.size == 2 })
    }

    @Test
    fun aCountOutsideOneToTenIsRefusedWithoutAsking() {
        val asked = HotwordsEndpoint.bidRequests.size
        // 0 and 11 lie just outside the accepted range. The queue is polled without waiting, so
        // the refusal must come synchronously.
        for (count in listOf(0, 11)) {
            val answer = Answer()
            HotwordsSdk.getKeywords(count, "drawer", answer)
            assertTrue(answer.errors.poll()!!.message!!.contains("The specified count should be greater than 0 and less than 10"))
        }
        // Neither refusal reached the server, while 10 itself is still accepted.
        assertEquals(asked, HotwordsEndpoint.bidRequests.size)
        assertEquals(10, keywords(10, "drawer").size)
    }

    @Test
    fun aSlowServerIsAnsweredFromTheCache() {
        val fresh = keywords(3, "browser_home")
        // With this delay, the second call is answered before the server replies, from the words
        // the first call got. The unchanged answered count shows the server played no part.
        HotwordsEndpoint.delayMillis = 5000
        val answered = HotwordsEndpoint.answered.get()

        val cached = keywords(3, "browser_home")

        assertEquals(fresh.map { it.keyword }, cached.map { it.keyword })
        assertEquals("the server had not answered yet", answered, HotwordsEndpoint.answered.get())
        val deadline = System.currentTimeMillis() + 10_000
        // Waits for the delayed request to finish so that it does not land in a later test.
        while (HotwordsEndpoint.answered.get() == answered && System.currentTimeMillis() < deadline) Thread.sleep(50)
    }

    @Test
    fun aTapFiresTheTrackingUrls() {
        // Uses the second word; its id picks out this word's pixels from all the recorded ones.
        val word = keywords(2, "notification")[1]
        val done = LinkedBlockingQueue<Any>()

        HotwordsSdk.fireTrackingUrls(word, object : HotwordsSdk.Callback {
            override fun onSuccess() { done.add("sent") }
            override fun onException(exception: RequestException) { done.add(exception) }
        })

        // One success callback is expected per tracking URL.
        repeat(word.trackingUrls.size) { assertEquals("sent", done.poll(10, TimeUnit.SECONDS)) }
        val base = LocalServer.start().removeSuffix("/")
        // Tracking URLs, stripped of the server base, must match in order the recorded pixels that
        // carry bid=<id>&.
        assertEquals(word.trackingUrls.map { it.removePrefix(base) }, HotwordsEndpoint.trackingPixels.filter { "bid=${word.id}&" in it })
    }

    @Test
    fun withConsentWithheldTheRequestSaysGdprApplies() {
        try {
            // Each case restarts the App with the consent already stored, then checks the gdpr
            // value sent: 1 when consent was revoked, 0 when it was given.
            startWithStoredConsent(subjectToGdpr = 1, consent = ConsentStatus.REVOKED)
            keywords(1, "drawer")
            assertEquals(1, sentGdpr())

            startWithStoredConsent(subjectToGdpr = 1, consent = ConsentStatus.GIVEN)
            keywords(1, "drawer")
            assertEquals(0, sentGdpr())
        } finally {
            // Clears the stored consent and restarts, so later tests begin without it.
            app.getSharedPreferences("mn_sp", Context.MODE_PRIVATE).edit().clear().commit()
            startWithStoredConsent(null, null)
        }
    }

    /**
     * The App starting in a new process with this consent stored. Robolectric keeps static state
     * between tests but gives each its own storage, so the consent checker and the preferences
     * singleton it reads are dropped first, as a new process would have neither.
     */
    private fun startWithStoredConsent(subjectToGdpr: Int?, consent: ConsentStatus?) {
        // With nulls, storage is left as it is; the cleanup uses this after clearing it.
        if (subjectToGdpr != null && consent != null) {
            app.getSharedPreferences("mn_sp", Context.MODE_PRIVATE).edit()
                    .putInt("subject_to_gdpr", subjectToGdpr).putInt("consent_status", consent.value).commit()
        }
        AdConsentChecker.instance = null
        // The preferences singleton is reset by setting its static instance field to null through
        // reflection.
        SharedPrefsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        app.onCreate()
    }
}
