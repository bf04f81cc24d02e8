package com.welrovan.browser.browser.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AppCompatActivity
import com.welrovan.browser.BrowserApp
import velbelio.UserPreferences

/** A browser screen in the browser's light or dark theme. */
abstract class ThemableBrowserActivity : AppCompatActivity() {

    private var userPreferences: UserPreferences? = null

    fun getUserPreferences(): UserPreferences =
        userPreferences ?: UserPreferences(BrowserApp.application).also { userPreferences = it }

    /** The window and status bar take the theme's background. */
    fun applyThemeColors(darkMode: Boolean) {
        val color = if (darkMode) Color.parseColor("#202124") else Color.WHITE
        window.setBackgroundDrawable(ColorDrawable(color))
        window.statusBarColor = color
    }
}
