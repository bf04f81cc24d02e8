/*
 * Holds a cache size of 10 MiB, that is 10,485,760 bytes.
 */
package velbelio

class CacheConfig{
    @JvmField val cacheSize: Long = 10L*1024*1024
}
