package com.welrovan.browser.search

import io.reactivex.Observable
import velbelio.BrowserTab

/**
 * A source of search suggestions for a typed query (SuggestionProvider's type; the suggestion
 * engine's choice is velbelio's SuggestionSource, the SearchEngine enum).
 */
interface SuggestionSource {
    fun search(rawQuery: String): Observable<List<BrowserTab>>
}
