/*
 * Asks for permission resources and reports the answer through a Boolean callback.
 */
package velbelio

interface PermissionRequester {
    fun grantResources(
        resources: Set<String>,
        callback: (Boolean) -> Unit)

    fun requestResources(
            origin: String,
            resources: Array<String>,
            callback: (Boolean) -> Unit)
}
