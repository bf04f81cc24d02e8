/*
 * Serialises a BidRequest into the caller's JSONObject, writing the id, one imp entry per
 * impression with its native request, assets and size, then the app, publisher, device, auction
 * and regulatory sections and the user keywords. FetchCallback is the listener ResponseHandler
 * reports through once a reply has been parsed.
 */
package velbelio

import com.android.hotwords.sdk.Hotword
import org.json.JSONArray
import org.json.JSONObject

object HotwordRequestJson {

    /**
     * Mutates req in place and returns nothing; because JSONObject.put drops the key for a null
     * value, any null field is simply absent, e.g. a null impression.version leaves out both ver
     * keys.
     */
    fun fillRequestJson(req: JSONObject, creativeId: String, bidRequest: BidRequest) {
        req.put("id", bidRequest.id)
        val imp = JSONArray()
        for (impression in bidRequest.imps) {
            val item = JSONObject()
            val nat = JSONObject()
            val request = JSONObject()
            // The native block is nested twice, as imp[i].native.request.native, with ver written
            // in both request and the inner native object.
            val native = JSONObject()
            native.put("ver", impression.version)
            native.put("context", impression.context)
            native.put("contextsubtype", impression.contextSubtype)
            native.put("plcmttype", impression.placementType)
            native.put("plcmtcnt", impression.placementCount)
            val asset = JSONArray()
            for (assetReq in impression.assets) {
                val assetItem = JSONObject()
                assetItem.put("id", assetReq.assetId)
                assetItem.put("required", assetReq.required)
                val title = JSONObject()
                // Every asset request is written as a title asset, and len is its only title
                // field.
                title.put("len", assetReq.titleLength)
                assetItem.put("title", title)
                asset.put(assetItem)
            }
            native.put("assets", asset)
            request.put("native", native)
            request.put("ver", impression.version)
            nat.put("request", request)
            item.put("id", impression.id)
            item.put("native", nat)
            val ext = JSONObject()
            ext.put("size", impression.size)
            val cm = JSONObject()
            // The creativeId argument wins unless blank: with "" or "  " each impression falls
            // back to its own creativeId, otherwise every impression gets the same crid.
            cm.put(
                "crid",
                if (creativeId.isBlank()) impression.creativeId else creativeId
            )
            cm.put("tt", bidRequest.typeTag)
            ext.put("cm", cm)
            item.put("ext", ext)
            item.put("secure", impression.secure)
            imp.put(item)
        }
        req.put("imp", imp)
        val app = JSONObject()
        app.put("name", bidRequest.app?.name)
        app.put("package", bidRequest.app?.packageName)
        app.put("domain", bidRequest.app?.domain)
        app.put("storeurl", bidRequest.app?.storeUrl)
        app.put("ver", bidRequest.appVersion)
        val publisher = JSONObject()
        val ext = JSONObject()
        val cm = JSONObject()
        // cid sits under app.publisher.ext.cm; with a null app, publisher or publisherId the key
        // is dropped, but the empty publisher, ext and cm objects are still sent.
        cm.put("cid", bidRequest.app?.publisher?.publisherId)
        ext.put("cm", cm)
        app.put("publisher", publisher)
        publisher.put("ext", ext)
        req.put("app", app)
        val device = JSONObject()
        device.put("ua", bidRequest.device.userAgent)
        val geo = JSONObject()
        // When geo is JSONObject.NULL, an empty geo object is still sent; any other value must be
        // a BidRequest.Geo.
        if (bidRequest.device.geo != JSONObject.NULL) {
            geo.put("region", (bidRequest.device.geo as BidRequest.Geo).region)
            geo.put("country", (bidRequest.device.geo as BidRequest.Geo).country)
        }
        device.put("geo", geo)
        device.put("ip", bidRequest.device.ip)
        device.put("ifa", bidRequest.device.ifa)
        req.put("device", device)
        req.put("at", bidRequest.auctionType)
        req.put("tmax", bidRequest.tmax)
        // bcat is always emitted, as an empty array when the field is null.
        val bcat = JSONArray()
        bidRequest.bcat?.let {
            for (s in it) {
                bcat.put(s)
            }
        }
        req.put("bcat", bcat)
        // regs.ext carries gdpr, which defaults to 0, alongside duid, src and uid.
        val ext2 = JSONObject()
        ext2.put("gdpr", bidRequest.gdpr)
        ext2.put("duid", bidRequest.duid)
        ext2.put("src", bidRequest.src)
        ext2.put("uid", bidRequest.uid)
        val regs = JSONObject()
        regs.put("ext", ext2)
        req.put("regs", regs)
        val user = JSONObject()
        // A null user sends an empty user object.
        user.put("keywords", bidRequest.user?.keywords)
        req.put("user", user)
    }

    interface FetchCallback {
        /**
         * This method will be invoked when a successful response from
         * server is received, carrying list of keywords
         *
         * @param hotwords a list of [Hotword]s
         */
        fun onKeywords(hotwords: ArrayList<Hotword>)


        /**
         * This method will be invoked when an exception occurs
         *
         * @param e explains what went wrong
         */
        fun onException(e: RequestException)
    }
}
