package velbelio

import android.util.Patterns
import android.webkit.URLUtil
import java.net.URLEncoder

/** Telling typed addresses from queries, and filling a search url. */
object UrlUtils {

    /** A url with a scheme, or a bare web address such as "example.com/page" (no spaces). */
    @JvmStatic
    fun isValidUrl(text: String): Boolean {
        val t = text.trim()
        if (t.isEmpty() || t.contains(' ')) return false
        return (URLUtil.isValidUrl(t) && t.contains("://")) || Patterns.WEB_URL.matcher(t).matches() && t.contains('.')
    }

    /** The search url with its "%s" replaced by the encoded query. */
    @JvmStatic
    fun formatSearchUrl(query: String, searchUrl: String): String =
        searchUrl.replace("%s", URLEncoder.encode(query, "UTF-8"))
}
