/*
 * Startpage engine using the mobile search path; it shares its icon with StartpageSearchEngine.
 */
package velbelio

import com.welrovan.browser.R

class StartpageMobileSearchEngine : BaseSearchEngine(
    "file:///android_asset/startpage.webp",
    "https://startpage.com/do/m/mobilesearch?language=english&query=",
    R.string.search_engine_startpage_mobile
)
