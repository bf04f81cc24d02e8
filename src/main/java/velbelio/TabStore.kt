package velbelio

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

/**
 * Only count returns its value directly; every other member returns an Observable, Completable or
 * Maybe, which delivers results only to subscribers.
 */
interface TabStore {
    // How many tabs are stored
    fun count(): Long
    // True if tab is open
    fun isOpen(tab: BrowserTab): Observable<Boolean>
    // Open a tab
    fun addTab(title: String, url: String): Completable
    // Close tabs
    fun closeTabs(tabs: List<BrowserTab>): Completable
    // Close all tabs
    fun closeAll(): Completable
    // Open tabs
    fun openTabs(): Observable<List<BrowserTab>>
    // Recent tabs
    fun recentTabs(): Observable<List<BrowserTab>>
    // Tab titles
    fun tabTitles(): Observable<List<String>>
    // Swap two tabs
    fun swapTabs(source: BrowserTab, dest: BrowserTab): Completable
    // Find a tab by title
    fun tabsNamed(name: String): Maybe<BrowserTab>
    // True if tab is pinned
    fun isPinned(tab: BrowserTab): Observable<Boolean>
    /**
     * The query may be null, so implementations must accept a missing query.
     */
    fun tabsMatching(query: String?): Observable<List<BrowserTab>>
    fun isUrlOpen(url: String): Observable<Boolean>
    fun closeUrl(url: String): Completable
}
