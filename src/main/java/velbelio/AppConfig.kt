/*
 * Holds the fields of one outgoing bid request as mutable, mostly nullable properties grouped into
 * nested impression, asset, app, publisher, device, geo and user holders;
 * HotwordRequestJson.fillRequestJson reads them to build the request JSON, where a null field
 * leaves its key out.
 */
package velbelio

class BidRequest {
    @JvmField var imps = ArrayList<Impression>()

    class Impression {
        @JvmField var placementCount: Int? = null
        var placementType: Int? = null
        var contextSubtype: Int? = null
        var context: Int? = null
        var version: String? = null
        // Sent as crid only when the creativeId argument to fillRequestJson is blank.
        var creativeId: String? = null
        var secure: Int? = null
        var id: String? = null
        var assets = ArrayList<AssetRequest>()
        var size: String? = null
    }

    class AssetRequest {
        var titleLength: Int? = null
        var required: Int? = null
        var assetId: Int? = null
    }

    @JvmField var app: App2? = null

    class App2 {
        var domain: String? = null
        var storeUrl: String? = null
        @JvmField var name: String? = null
        @JvmField var packageName: String? = null
        @JvmField var publisher: Publisher? = null
    }

    class Publisher {
        var publisherId: String? = null
    }

    /**
     * Created non-null by default, so fillRequestJson reads its fields without a null check.
     */
    @JvmField var device = Device()

    class Device {
        @JvmField var userAgent: String? = null
        @JvmField var sessionToken: String? = null
        var ifa: String? = null
        var ip: Any? = null
        // Typed as Any; fillRequestJson casts every value other than JSONObject.NULL to Geo, so
        // assigning another type throws ClassCastException there.
        var geo: Any = Geo()
    }

    class Geo {
        var region: String? = null
        var country: String? = null
    }

    var auctionType: Int? = null
    var tmax: Int? = null
    var bcat: Array<String>? = null

    @JvmField var gdpr: Int = 0

    @JvmField var duid: String? = null
    @JvmField var src: String? = null
    @JvmField var appVersion: String? = null
    @JvmField var user: User? = null

    class User {
        @JvmField var keywords: String = ""
    }

    @JvmField var id: String? = null
    @JvmField var typeTag: String? = null
    @JvmField var uid: String? = null
}
