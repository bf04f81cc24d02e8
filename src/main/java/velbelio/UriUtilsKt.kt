/*
 * parseValidUri returns a Uri only for a non-blank string with both a scheme and a host, so a bare
 * "path/page" gives null. getUriHost treats null as an empty string and turns a blank host into
 * null.
 */
@file:JvmName("UriUtilsKt")

package velbelio

import android.net.Uri

fun parseValidUri(url: String): Uri? {
    if (url.isBlank()) return null
    val uri = Uri.parse(url)
    return if (uri.scheme.isNullOrBlank() || uri.host.isNullOrBlank()) {
        null
    } else {
        uri
    }
}

fun String?.getUriHost(): String? {
    val uri = Uri.parse(this ?: "")
    val host = uri?.host
    return if (!host.isNullOrBlank()) host else null
}
