package velbelio

/**
 * Base URLs end with a slash so relative endpoint paths can be appended.
 */
object ServerUrls {

    @JvmStatic
    val appsBaseUrl get() = onThisMachine("apps/", "https://vendor.example/apps/")
    @JvmStatic
    val cloudFunctionsBaseUrl get() = onThisMachine("functions/", "https://us-central1-your-project-id.cloudfunctions.net/")
    @JvmStatic
    val imageBaseUrl get() = onThisMachine("image/", "https://app.vendor.example/image/")

    /**
     * The placeholder hosts stand on this machine: the setting "localserver.url" (the address of
     * the local server the App starts) gives the base, and path the service's place on it.
     */
    @JvmStatic
    fun onThisMachine(path: String, placeholder: String): String =
        System.getProperty("localserver.url")?.plus(path) ?: placeholder

}
