/*
 * Google engine whose query URL ends with the q= parameter after its charset parameters.
 */
package velbelio

import com.welrovan.browser.R

class GoogleSearchEngine : BaseSearchEngine(
    "file:///android_asset/google.webp",
    "https://www.google.com/search?client=launcherbrowser&ie=UTF-8&oe=UTF-8&q=",
    R.string.search_engine_google
)
