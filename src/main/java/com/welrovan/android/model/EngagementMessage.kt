/*
 * Carries a title, message text and action string together as one immutable value.
 */
package com.welrovan.android.model

data class EngagementMessage(
    val title: String,
    val message: String,
    val action: String
)
