package velbelio

/**
 * Base URLs end with a slash so relative endpoint paths can be appended.
 */
object ServerUrls {

    @JvmStatic
    val appsBaseUrl = "https://vendor.example/apps/"
    @JvmStatic
    val cloudFunctionsBaseUrl = "https://us-central1-your-project-id.cloudfunctions.net/"
    @JvmStatic
    val imageBaseUrl = "https://app.vendor.example/image/"

}
