/*
 * Engine whose query URL is supplied by the caller, with a fixed icon.
 */
package velbelio

import com.welrovan.browser.R

class CustomSearchEngine(queryUrl: String) : BaseSearchEngine(
    "file:///android_asset/yahoo.webp",
    queryUrl,
    R.string.search_engine_custom
)
