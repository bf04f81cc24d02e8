/*
 * Turns a JSON ad configuration into a BidRequest holding one app and one impression with a single
 * native asset. parseConfig first runs isValidConfig, which parses the text to check four required
 * strings. It then parses the text again and copies fields along fixed key paths. Numbers are read
 * as strings and converted with toInt, and every impression id comes from one counter shared by
 * all calls.
 */
package velbelio

import java.io.IOException
import org.json.JSONObject

/**
 * Parses a JSON configuration string to create a BidRequest object.
 */
class ConfigParser {
    companion object {
        /**
         * Starts at 1 and grows by one for each parse that reaches the impression step, so the
         * first gives id "1" and the next "2". It is never reset.
         */
        private var impressionCounter = 1

        /**
         * Parses the ad configuration stored in the JSON string to create BidRequest object.
         *
         * @return A BidRequest object.
         */
        @Throws(IOException::class)
        fun parseConfig(config: String): BidRequest {
            // Validation covers only domain, storeurl, crid and cid, so any other missing key
            // still throws JSONException further down.
            if(!isValidConfig(config)) {
                throw InvalidStateException(
                        "\n*********************************************************************************\n" +
                                "* Invalid config file *\n" +
                                "*********************************************************************************\n" +
                                config)
            }
            val configJson = JSONObject(config)
            val bidRequest = BidRequest()
            val app = BidRequest.App2()

            val appObj = configJson.getJSONObject("app")
            app.domain = appObj.getString("domain")

            val publisher = BidRequest.Publisher()
            val publisherExt = appObj.getJSONObject("publisher").getJSONObject("ext")
            publisher.publisherId = publisherExt.getJSONObject("cm").getString("cid")

            app.publisher = publisher
            app.storeUrl = appObj.getString("storeurl")

            val auctionType = configJson.getString("at")
            // getString also accepts a JSON number, so "at": 2 and "at": "2" both give 2, while
            // 2.5 makes toInt throw NumberFormatException.
            bidRequest.auctionType = auctionType.toInt()

            val bcatObj = configJson.getJSONObject("bcat")
            // bcat is an object, not an array; only its keys elementone and elementtwo are copied,
            // in that order, into a two-element array.
            bidRequest.bcat = arrayOf(bcatObj.getString("elementone"), bcatObj.getString("elementtwo"))

            val tmax = configJson.getString("tmax")
            bidRequest.tmax = tmax.toInt()

            val impressions = bidRequest.imps
            val impression = BidRequest.Impression()
            impression.id = (impressionCounter++).toString()

            val element = configJson.getJSONObject("imp").getJSONObject("element")
            val elementExt = element.getJSONObject("ext")

            impression.creativeId = elementExt.getJSONObject("cm").getString("crid")
            impression.size = elementExt.getString("size")

            val assetReq = BidRequest.AssetRequest()
            val native = element.getJSONObject("native").getJSONObject("request").getJSONObject("native")
            // Only the single object under assets.element is read, so exactly one AssetRequest is
            // added.
            val assets = native.getJSONObject("assets").getJSONObject("element")

            assetReq.assetId = assets.getString("id").toInt()
            assetReq.required = assets.getString("required").toInt()
            assetReq.titleLength = assets.getJSONObject("title").getString("len").toInt()

            impression.context = native.getString("context").toInt()
            impression.contextSubtype = native.getString("contextsubtype").toInt()
            impression.placementType = native.getString("plcmttype").toInt()
            impression.version = native.getString("ver")
            impression.assets.add(assetReq)

            // secure is read from the element object, beside ext and native, not from the native
            // request.
            impression.secure = element.getString("secure").toInt()

            impressions.add(impression)

            bidRequest.app = app

            return bidRequest
        }

        /**
         * Any parse error or missing key is caught and reported as false, and a value of only
         * spaces counts as blank, so a domain of " " fails.
         */
        private fun isValidConfig(config: String): Boolean{
            try {
                val configJson = JSONObject(config)

                val appDomain = configJson
                        .getJSONObject("app")
                        .getString("domain")

                if (appDomain.isBlank()) {
                    return false;
                }

                val appStoreUrl = configJson
                        .getJSONObject("app")
                        .getString("storeurl")

                if (appStoreUrl.isBlank()) {
                    return false;
                }

                val crid = configJson
                        .getJSONObject("imp")
                        .getJSONObject("element")
                        .getJSONObject("ext")
                        .getJSONObject("cm")
                        .getString("crid")

                if (crid.isBlank()) {
                    return false;
                }

                val publisherId = configJson
                        .getJSONObject("app")
                        .getJSONObject("publisher")
                        .getJSONObject("ext")
                        .getJSONObject("cm")
                        .getString("cid")

                if (publisherId.isBlank()) {
                    return false;
                }

                return true
            }
            catch (e: Exception){
                return false
            }
        }
    }
}
