package com.welrovan.android

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import velbelio.FolderInfo
import velbelio.LauncherAppState

/**
 * A home-screen folder opened over the launcher: its title over its apps' icons. A tap on one
 * starts it; back or a tap beside the folder closes it.
 */
class Folder(private val launcher: Launcher, val info: FolderInfo) : FrameLayout(launcher) {

    private val back = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = close()
    }

    init {
        val panel = LinearLayout(launcher)
        panel.orientation = LinearLayout.VERTICAL
        panel.setBackgroundColor(Color.WHITE)
        panel.isClickable = true
        panel.addView(TextView(launcher).apply { text = info.title })
        val icons = GridLayout(launcher)
        icons.columnCount = LauncherAppState.getInstance().iconCache.numColumns
        for (item in info.contents) {
            icons.addView(BubbleTextView(launcher).apply {
                applyFromShortcutInfo(item)
                setOnClickListener {
                    launcher.startActivitySafely(item.intent)
                    close()
                }
            })
        }
        panel.addView(icons)
        setOnClickListener { close() }
        addView(panel, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun open() {
        launcher.dragLayer.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        launcher.onBackPressedDispatcher.addCallback(launcher, back)
    }

    fun close() {
        launcher.dragLayer.removeView(this)
        back.remove()
    }
}
