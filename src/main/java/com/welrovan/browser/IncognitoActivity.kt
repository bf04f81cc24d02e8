package com.welrovan.browser

import android.os.Bundle
import android.webkit.CookieManager
import com.welrovan.browser.browser.activity.BrowserActivity

/** The browser in incognito: dark, no cookies, no cache or form data kept. */
class IncognitoActivity : BrowserActivity() {
    override val incognito: Boolean get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        CookieManager.getInstance().setAcceptCookie(false)
        super.onCreate(savedInstanceState)
    }
}
