/*
 * Reports the outcome of a hotword request to a FetchCallback: a transport error, a missing or
 * non-200 status, or a null body goes to onException, otherwise the body's seatbid array is
 * walked. Each bid must carry id, adm.native.link.url, assets and at least one non-empty
 * imptracker; every asset with title.text becomes a Hotword appended to the caller's list, sharing
 * the bid's id, link and tracker list plus the query. A walk with no failed check passes that same
 * list to onKeywords; a missing field sends onException instead.
 */
package velbelio

import com.android.hotwords.sdk.Hotword
import java.net.HttpURLConnection
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements the three-argument function type, so an instance can be passed wherever that callback
 * lambda is expected; hotwords is filled in place and is the list handed to onKeywords.
 */
internal class ResponseHandler(
    private val callback: HotwordRequestJson.FetchCallback,
    private val hotwords: ArrayList<Hotword>,
    private val query: String
) : (Int?, JSONObject?, RequestException?) -> Unit {

    /**
     * Checks run in order: a supplied exception wins even if a code and body are also present,
     * then the status, then the body.
     */
    override fun invoke(responseCode: Int?, response: JSONObject?, e: RequestException?) {
        if (e != null) {
            callback.onException(e)
        } else if (responseCode == null || responseCode != HttpURLConnection.HTTP_OK) {
            // A null code is handled like any non-200 code, e.g. 204 or 500.
            callback.onException(
                RequestException(
                    "\n" +
                            "*********************************************************************************\n" +
                            "* Failed while fetching hotwords\n* Read here for more info:" +
                            "*\n" +
                            "*********************************************************************************\n" +
                            "Illegal response received"
                )
            )
        } else if (response == null) {
            callback.onException(
                RequestException(
                    "\n" +
                            "*********************************************************************************\n" +
                            "* Failed while fetching hotwords\n* Read here for more info:" +
                            "*\n" +
                            "*********************************************************************************\n" +
                            "Illegal response received"
                )
            )
        } else {
            // once any check fails, the result stays failed
            var parsed = false
            // Without seatbid, parsed stays false and the missing-fields exception is reported.
            if (response.has("seatbid")) {
                val seatbids: JSONArray = response.getJSONArray("seatbid")
                // parsed is set true only here; an empty seatbid array, or seats with empty bid
                // arrays, leaves it true and reports the list as passed in, possibly empty.
                parsed = true
                // Each break inside the bid loop leaves only that loop, so later seats are still
                // walked and may append hotwords, though parsed cannot return to true.
                for (j in 0 until seatbids.length()) {
                    val seat: JSONObject = seatbids.getJSONObject(j)
                    if (seat.has("bid")) {
                        val bids: JSONArray = seat.getJSONArray("bid")
                        for (i in 0 until bids.length()) {
                            val jsonObjectBid: JSONObject = bids.getJSONObject(i)
                            if (jsonObjectBid.has("id")) {
                                val id: String = jsonObjectBid.getString("id")
                                // getJSONObject and getJSONArray throw JSONException when a value
                                // has another type, e.g. adm sent as a string; nothing here
                                // catches it, so it leaves invoke without any callback.
                                if (jsonObjectBid.has("adm") && jsonObjectBid.getJSONObject("adm").has("native")) {
                                    val adm: JSONObject =
                                        jsonObjectBid.getJSONObject("adm").getJSONObject("native")
                                    if (adm.has("link") && adm.getJSONObject("link").has("url")) {
                                        val link: String =
                                            adm.getJSONObject("link").getString("url")
                                        if (adm.has("assets") && adm.has("imptrackers")) {
                                            val assets: JSONArray =
                                                adm.getJSONArray("assets")
                                            val impTracker: JSONArray =
                                                adm.getJSONArray("imptrackers")
                                            val imTrackerUrls =
                                                ArrayList<String>()
                                            // Empty tracker strings are dropped; a bid whose
                                            // trackers are all empty, or whose array is empty,
                                            // fails the parse.
                                            for (k in 0 until impTracker.length()) {
                                                val url: String = impTracker.getString(k)
                                                if (!url.isNullOrEmpty()) {
                                                    imTrackerUrls.add(url)
                                                }
                                            }
                                            if (imTrackerUrls.isEmpty()) {
                                                parsed = false
                                                break
                                            }
                                            // Assets without title.text are skipped; with three
                                            // assets of which two have a title text, two hotwords
                                            // are added, all sharing one imTrackerUrls list.
                                            for (k in 0 until assets.length()) {
                                                val title: JSONObject = assets.getJSONObject(k)
                                                if (title.has("title") && title.getJSONObject("title").has(
                                                        "text"
                                                    )
                                                ) {
                                                    val text: String =
                                                        title.getJSONObject("title")
                                                            .getString("text")
                                                    hotwords.add(
                                                        Hotword(
                                                            id,
                                                            null,
                                                            text,
                                                            link,
                                                            query,
                                                            imTrackerUrls
                                                        )
                                                    )
                                                }
                                            }
                                        } else {
                                            parsed = false
                                            break
                                        }
                                    } else {
                                        parsed = false
                                        break
                                    }
                                } else {
                                    parsed = false
                                    break
                                }
                                // Checked after each bid against the whole list, so a list passed
                                // in non-empty lets a bid that added nothing pass, while an empty
                                // list fails on the first such bid.
                                if (hotwords.isNullOrEmpty()) {
                                    parsed = false
                                    break
                                }
                            } else {
                                parsed = false
                                break
                            }
                        }
                    } else {
                        parsed = false
                        break
                    }
                }
            }
            // The list may also hold entries from a walk that failed, but it is passed on only
            // here.
            if (parsed) {
                callback.onKeywords(hotwords)
            } else {
                callback.onException(
                    RequestException(
                        "\n" +
                                "*********************************************************************************\n" +
                                "* Failed while fetching hotwords\n* Read here for more info:" +
                                "*\n" +
                                "*********************************************************************************\n" +
                                "Invalid response from server..some mandatory fields are missing"
                    )
                )
            }
        }
    }
}
