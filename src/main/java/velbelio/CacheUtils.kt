package velbelio

/** The size of an HTTP response cache on disk: the network module's. */
object CacheUtils {
    fun getCacheSize(): Long = CacheConfig().cacheSize
}
