package com.google.android.gms.ads.mediation

/**
 * Stand-in for Google Mobile Ads' `NetworkExtras` (play-services-ads, not served): the marker for
 * extras handed to an ad network's adapter. It has no members.
 */
interface NetworkExtras
