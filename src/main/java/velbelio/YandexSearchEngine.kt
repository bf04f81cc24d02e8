/*
 * Yandex engine whose query URL ends with the text= parameter.
 */
package velbelio

import com.welrovan.browser.R

class YandexSearchEngine : BaseSearchEngine(
    "file:///android_asset/yandex.webp",
    "https://yandex.ru/yandsearch?lr=21411&text=",
    R.string.search_engine_yandex
)
