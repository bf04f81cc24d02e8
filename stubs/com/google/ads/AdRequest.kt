package com.google.ads

/**
 * Stand-in for the old Google Mobile Ads `com.google.ads.AdRequest` (before v20, not served): only
 * its ErrorCode, the reason a mediation adapter reports when it gets no ad.
 */
class AdRequest {
    enum class ErrorCode { INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR }
}
