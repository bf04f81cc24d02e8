/*
 * Contract for reading a domain, blocked categories, a required flag and timeout.
 */
package velbelio

interface RemoteConfig {
    fun getDomain(): String

    fun getBlockedCategories(): List<String>

    fun isRequired(): Boolean

    fun getTimeout(): Long
}
