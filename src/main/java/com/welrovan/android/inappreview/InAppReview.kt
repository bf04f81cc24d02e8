package com.welrovan.android.inappreview

/**
 * An in-app review as stored under inAppReviews/{uniqueId}: the user, the stars given, the
 * feedback text and when it was written.
 */
data class InAppReview(val uniqueId: String, val rating: Int, val feedback: String, val timestamp: String)
