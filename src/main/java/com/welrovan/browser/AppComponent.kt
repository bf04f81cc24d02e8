package com.welrovan.browser

import com.welrovan.browser.browser.activity.BrowserActivity
import com.welrovan.browser.browser.activity.SearchActivity
import com.welrovan.browser.view.homefeedview.BrowserHomeTabView
import velbelio.HomeFeedAdapter
import velbelio.SearchSuggestionsAdapter

/** The browser's object graph: what it injects (DaggerAppComponent is its hand-kept generated form). */
interface AppComponent {
    fun inject(activity: SearchActivity)

    fun inject(activity: BrowserActivity)

    fun inject(adapter: SearchSuggestionsAdapter)

    fun inject(view: BrowserHomeTabView)

    fun inject(adapter: HomeFeedAdapter)
}
