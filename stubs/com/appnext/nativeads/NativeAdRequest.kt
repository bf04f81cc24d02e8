// Stands in for the Appnext native-ads SDK, which is not served.
package com.appnext.nativeads

/** What to load: which creatives, and what to cache. Setters return the request for chaining. */
class NativeAdRequest {
    enum class CachingPolicy { STATIC_ONLY }

    enum class CreativeType { STATIC_ONLY }

    var cachingPolicy: CachingPolicy = CachingPolicy.STATIC_ONLY
        private set
    var creativeType: CreativeType = CreativeType.STATIC_ONLY
        private set

    fun setCachingPolicy(policy: CachingPolicy): NativeAdRequest = apply { cachingPolicy = policy }

    fun setCreativeType(type: CreativeType): NativeAdRequest = apply { creativeType = type }
}
