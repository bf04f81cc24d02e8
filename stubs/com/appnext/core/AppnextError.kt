// Stands in for the Appnext native-ads SDK, which is not served.
package com.appnext.core

/** Why a native-ad load gave nothing. */
class AppnextError(val errorMessage: String)
