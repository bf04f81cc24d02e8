package velbelio

class CacheConfig{
    val cacheSize: Long = 10L*1024*1024
}
