/*
 * Gives subclasses a shared screen shell: the themed settings layout with its toolbar as the
 * action bar. Every setContentView variant puts the subclass's view inside that shell's
 * R.id.content container instead of replacing the window layout. Wallpaper blur is applied except
 * when the theme index is 2.
 */
package com.welrovan.android.backup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import velbelio.ThemeHelper
import velbelio.WallpaperBlur
import com.welrovan.android.R

open class BackupBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme and the no-title requests come before super.onCreate and before any content is
        // set, because window features must be requested before content is added.
        ThemeHelper.applyTheme(this)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // The parent call is made directly because the overrides below need this shell in place.
        // Subclasses must therefore set their content only after this onCreate runs.
        super.setContentView(R.layout.activity_settings)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (ThemeHelper.themeIndex != 2) {
            WallpaperBlur.applyToActivity(this)
        }
    }

    override fun setContentView(view: View) {
        val contentContainer = findViewById<ViewGroup>(R.id.content)
        // Clearing first means each call replaces earlier content instead of stacking views.
        contentContainer.removeAllViews()
        contentContainer.addView(view)
    }

    override fun setContentView(layoutResId: Int) {
        val contentContainer = findViewById<ViewGroup>(R.id.content)
        contentContainer.removeAllViews()
        LayoutInflater.from(this).inflate(layoutResId, contentContainer)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        val contentContainer = findViewById<ViewGroup>(R.id.content)
        contentContainer.removeAllViews()
        contentContainer.addView(view, params)
    }
}
