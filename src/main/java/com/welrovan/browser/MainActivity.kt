package com.welrovan.browser

import com.welrovan.browser.browser.activity.BrowserActivity

/** The browser under one of its names (BrowserVariantManager enables one by remote config). */
class MainActivity : BrowserActivity()
