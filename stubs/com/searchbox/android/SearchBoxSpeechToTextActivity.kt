package com.searchbox.android

import android.app.Activity
import android.os.Bundle

/**
 * Stand-in for the search-box library's voice search screen (the library and its speech engine are
 * not served here): it opens and closes, hearing nothing.
 */
class SearchBoxSpeechToTextActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
