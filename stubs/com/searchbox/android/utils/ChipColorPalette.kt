package com.searchbox.android.utils

import android.graphics.Color

/** Stand-in for the search-box library's chip colours: a fixed palette taken in turn by position. */
object ChipColorPalette {
    private val colors = intArrayOf(Color.parseColor("#1E88E5"), Color.parseColor("#43A047"), Color.parseColor("#F4511E"),
        Color.parseColor("#8E24AA"), Color.parseColor("#00897B"), Color.parseColor("#FDD835"), Color.parseColor("#6D4C41"))

    @JvmStatic
    fun getColorFor(position: Int): Int = colors[Math.floorMod(position, colors.size)]
}
