/*
 * Viewless trampoline activity. An "action" extra of "setDefaultLauncher" starts the
 * default-launcher flow, and the activity finishes right away in every case.
 */
package com.welrovan.android

import android.app.Activity
import android.os.Bundle
import velbelio.LauncherUtils

class BlankActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent != null && intent.hasExtra("action")) {
            val action = intent.getStringExtra("action")
            when(action) {
                "setDefaultLauncher" -> {
                    LauncherUtils.setDefaultLauncher(this)
                }
            }
            finish()
        } else {
            finish()
        }

    }
}
