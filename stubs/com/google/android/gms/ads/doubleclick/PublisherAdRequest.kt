// Stands in for the Google Mobile Ads SDK before v20 (play-services-ads), which is not served.
package com.google.android.gms.ads.doubleclick

/**
 * The ad-manager request, which the code builds empty.
 */
class PublisherAdRequest private constructor() {
    class Builder {
        fun build(): PublisherAdRequest = PublisherAdRequest()
    }
}
