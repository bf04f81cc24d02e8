// Stands in for the Google Mobile Ads SDK before v20 (play-services-ads), which is not served.
package com.google.android.gms.ads

/**
 * An ad request: it carries nothing the code sets, so its Builder only builds. The error code is
 * the one a load without an ad unit id reports.
 */
class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }

    companion object {
        const val ERROR_CODE_INVALID_REQUEST = 1
    }
}
