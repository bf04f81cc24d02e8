package velbelio

class AppConfig {
    var imps = ArrayList<Impression>()

    class Impression {
        var placementCount: Int? = null
        var placementType: Int? = null
        var contextSubtype: Int? = null
        var context: Int? = null
        var version: String? = null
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

    var app: App2? = null

    class App2 {
        var domain: String? = null
        var storeUrl: String? = null
        var name: String? = null
        var packageName: String? = null
        var publisher: Publisher? = null
    }

    class Publisher {
        var publisherId: String? = null
    }

    var device = Device()

    class Device {
        var userAgent: String? = null
        var ifa: String? = null
        // Written to the request as is, whatever its type.
        var ip: Any? = null
        // Typed Any so it can hold JSONObject.NULL. HotwordRequestJson casts any other value to
        // Geo, so any other type throws ClassCastException.
        var geo: Any = Geo()
    }

    class Geo {
        var region: String? = null
        var country: String? = null
    }

    var auctionType: Int? = null
    var tmax: Int? = null
    var bcat: Array<String>? = null

    /**
     * Defaults to 0 and, unlike the nullable fields, is always written to the request.
     */
    var gdpr: Int = 0

    var duid: String? = null
    var src: String? = null
    var appVersion: String? = null
    var user: User? = null

    class User {
        var keywords: String = ""
    }

    var id: String? = null
    var typeTag: String? = null
    var uid: String? = null
}
