// Stands in for the Appnext native-ads SDK, which is not served.
package com.appnext.core

/** The kind of creative a loaded native ad carries; the stand-in's ads are all still images. */
enum class AppnextAdCreativeType { STATIC }
