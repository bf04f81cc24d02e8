/*
 * Exercises the hotwords client without a network. ConfigParser turns the asset config into a bid
 * request, and HotwordRequestJson writes that request into JSON. ResponseHandler turns a status
 * and body into words or an error through a FetchCallback. KeywordUtils joins and trims keywords,
 * AdConsentChecker decides the GDPR flag, and TlsSocketFactory limits socket protocols. Each test
 * builds its own inputs, so the tests share nothing but the application context.
 */
package velbelio

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.android.hotwords.sdk.Hotword
import java.util.concurrent.Executors
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The hotwords client's rules: its config, the request it fills, the answer it parses, and consent. */
@RunWith(RobolectricTestRunner::class)
class HotwordsRulesTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Reads the asset afresh on each call, so a test can alter its copy without touching the
     * others.
     */
    private fun shippedConfig() = context.assets.open("hotwords_config.json").bufferedReader().use { it.readText() }

    /**
     * Records whichever callback the handler makes; the other field stays null, which the error
     * assertions rely on.
     */
    private class Outcome : HotwordRequestJson.FetchCallback {
        var words: ArrayList<Hotword>? = null
        var error: RequestException? = null
        override fun onKeywords(hotwords: ArrayList<Hotword>) { words = hotwords }
        override fun onException(e: RequestException) { error = e }
    }

    /**
     * Invokes the handler as a function with the status, the parsed body and the failure. Null
     * body text passes null rather than a JSONObject, and tag7 comes back as each word's typeTag.
     */
    private fun parse(status: Int?, body: String?, failure: RequestException? = null) = Outcome().also {
        ResponseHandler(it, ArrayList(), "tag7")(status, body?.let { text -> JSONObject(text) }, failure)
    }

    /**
     * Builds one bid in the shape the handler reads: the id, a native link URL made from the id,
     * one title asset per title, and the impression trackers.
     */
    private fun bid(id: String, titles: List<String>, trackers: List<String>) = JSONObject().put("id", id).put("adm",
            JSONObject().put("native", JSONObject().put("link", JSONObject().put("url", "https://find.example/?q=$id"))
                    .put("assets", JSONArray(titles.map { JSONObject().put("title", JSONObject().put("text", it)) }))
                    .put("imptrackers", JSONArray(trackers))))

    @Test
    fun theShippedConfigParsesIntoABidRequestAndABlankDomainIsRefused() {
        val request = ConfigParser.parseConfig(shippedConfig())

        assertEquals("welrovan.example", request.app!!.domain)
        assertEquals("launcher", request.app!!.publisher!!.publisherId)
        assertEquals(listOf("IAB25", "IAB26"), request.bcat!!.toList())
        assertEquals(2000, request.tmax)
        val imp = request.imps.single()
        assertEquals("trending", imp.creativeId)
        assertEquals(40, imp.assets.single().titleLength)
        // A domain of a single space must be refused, so whitespace-only counts as blank, not just
        // the empty string.
        val blank = JSONObject(shippedConfig()).apply { getJSONObject("app").put("domain", " ") }.toString()
        assertTrue(runCatching { ConfigParser.parseConfig(blank) }.exceptionOrNull() is InvalidStateException)
    }

    @Test
    fun theRequestCarriesThePlacementAsCreativeIdAndTheGdprFlag() {
        // gdpr and placementCount are set after parsing, to show that fillRequestJson copies these
        // values into the JSON.
        val request = ConfigParser.parseConfig(shippedConfig()).apply { gdpr = 1; imps[0].placementCount = 3 }
        val json = JSONObject()

        HotwordRequestJson.fillRequestJson(json, "drawer", request)

        val imp = json.getJSONArray("imp").getJSONObject(0)
        assertEquals("drawer", imp.getJSONObject("ext").getJSONObject("cm").getString("crid"))
        assertEquals(3, imp.getJSONObject("native").getJSONObject("request").getJSONObject("native").getInt("plcmtcnt"))
        assertEquals(1, json.getJSONObject("regs").getJSONObject("ext").getInt("gdpr"))
        // Both blocked categories from the config reach bcat.
        assertEquals(2, json.getJSONArray("bcat").length())
    }

    @Test
    fun eachTitleOfABidIsAHotwordWithTheBidsLinkAndTrackers() {
        // Bid b1 has two titles and one empty tracker; b2 has one title. Each title becomes its
        // own word.
        val body = JSONObject().put("seatbid", JSONArray().put(JSONObject().put("bid",
                JSONArray().put(bid("b1", listOf("red", "blue"), listOf("https://t.example/1", ""))).put(bid("b2", listOf("green"), listOf("https://t.example/2"))))))

        val words = parse(200, body.toString()).words!!

        assertEquals(listOf("red", "blue", "green"), words.map { it.keyword })
        assertEquals(listOf("b1", "b1", "b2"), words.map { it.id })
        // b1's empty tracker string is dropped, which leaves a single URL.
        assertEquals(listOf("https://t.example/1"), words[0].trackingUrls)
        assertEquals("https://find.example/?q=b2", words[2].redirectUrl)
        assertTrue(words.all { it.typeTag == "tag7" })
    }

    @Test
    fun answersMissingTheMandatoryFieldsAreErrors() {
        // A bid whose only tracker is empty ends up with no trackers, which counts as a missing
        // mandatory field, as does a body with no seatbid at all.
        val noTrackers = JSONObject().put("seatbid", JSONArray().put(JSONObject().put("bid", JSONArray().put(bid("b1", listOf("red"), listOf(""))))))

        assertTrue(parse(200, noTrackers.toString()).error!!.message!!.contains("some mandatory fields are missing"))
        assertTrue(parse(200, "{}").error!!.message!!.contains("some mandatory fields are missing"))
        // A non-200 status is refused as illegal even though the body is well formed, and no words
        // are delivered, as the last assertion checks.
        assertTrue(parse(500, "{}").error!!.message!!.contains("Illegal response received"))
        // A failure passed in is handed on unchanged to onException.
        assertEquals("down", parse(null, null, RequestException("down")).error!!.message)
        assertNull(parse(500, "{}").words)
    }

    @Test
    fun keywordsAreJoinedAndUpToFiveLongerSearchTermsKept() {
        assertEquals("a,b,c", KeywordUtils.joinKeywords(listOf("a", "b", "c")))
        assertEquals("", KeywordUtils.joinKeywords(emptyList()))
        // Worked case: hyphens and underscores become spaces, the short tv is dropped, and once
        // five terms are kept, sport is cut.
        assertEquals(listOf("news today", "cars", "flights", "hotel deals", "music"),
                KeywordUtils.extractSearchTerms(mutableListOf("news-today", "tv", "cars", "flights", "hotel_deals", "music", "sport")))
    }

    /**
     * Each checker is a fresh object, configured through the static setters in this order:
     * context, setUp, then the two statuses.
     */
    private fun checker(gdpr: GdprStatus?, consent: ConsentStatus?) = AdConsentChecker().also {
        AdConsentChecker.setContext(it, context)
        AdConsentChecker.setUp(it)
        AdConsentChecker.setGdprStatus(it, gdpr)
        AdConsentChecker.setConsentStatus(it, consent)
    }

    @Test
    fun theGdprFlagIsClearOnlyWhenGdprDoesNotApplyOrConsentWasGiven() {
        // Read with the test name, false means the flag is clear. DISABLED clears it whatever the
        // consent, and ENABLED with GIVEN clears it. ENABLED with REVOKED sets it, and so does
        // UNKNOWN with UNKNOWN.
        assertFalse(checker(GdprStatus.DISABLED, ConsentStatus.UNKNOWN).canShowAds)
        assertFalse(checker(GdprStatus.ENABLED, ConsentStatus.GIVEN).canShowAds)
        assertTrue(checker(GdprStatus.ENABLED, ConsentStatus.REVOKED).canShowAds)
        assertTrue(checker(GdprStatus.UNKNOWN, ConsentStatus.UNKNOWN).canShowAds)
        // Off the main thread the advertising id is looked up; without Play services here tracking
        // is not limited, so consent decides as on the main thread.
        val pool = Executors.newSingleThreadExecutor()
        try {
            assertFalse(pool.submit<Boolean> { checker(GdprStatus.ENABLED, ConsentStatus.GIVEN).canShowAds }.get())
            assertTrue(pool.submit<Boolean> { checker(GdprStatus.ENABLED, ConsentStatus.REVOKED).canShowAds }.get())
        } finally {
            pool.shutdown()
        }
    }

    @Test
    fun httpsSocketsOfferOnlyTls12AndNewer() {
        // A default TLS context with no key or trust managers is enough, since only the enabled
        // protocol list is looked at.
        val tls = SSLContext.getInstance("TLS").apply { init(null, null, null) }
        val socket = TlsSocketFactory(tls.socketFactory).createSocket() as SSLSocket

        // Without this check, an empty protocol list would pass the all() check that follows.
        assertTrue(socket.enabledProtocols.isNotEmpty())
        assertTrue(socket.enabledProtocols.all { it == "TLSv1.2" || it == "TLSv1.3" })
        socket.close()
    }
}
