/*
 * Baidu engine whose query URL ends with the wd= parameter.
 */
package velbelio

import com.welrovan.browser.R

class BaiduSearchEngine : BaseSearchEngine(
    "file:///android_asset/baidu.webp",
    "https://www.baidu.com/s?wd=",
    R.string.search_engine_baidu
)
