/*
 * Connects TrendingSearchesViewHolder to its rvHotwords RecyclerView: the constructor stores the
 * target and requires the view, throwing when it is missing or of the wrong class, and a single
 * unbind nulls the field while a second one throws IllegalStateException.
 */
package com.welrovan.android.allapps

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.welrovan.android.R

class `AllAppsGridAdapter$TrendingSearchesViewHolder_ViewBinding` : Unbinder {
    override fun unbind() {
        if (target== null) throw IllegalStateException("Bindings already cleared.")
        target!!.rvHotwords = null

        target = null
    }

    private var target: AllAppsGridAdapter.TrendingSearchesViewHolder?

    constructor(target: AllAppsGridAdapter.TrendingSearchesViewHolder , view: View) {
        this.target = target

        target.rvHotwords = Utils.findRequiredViewAsType(view, R.id.rvHotwords, "field 'rvHotwords'", RecyclerView::class.java)
    }
}
