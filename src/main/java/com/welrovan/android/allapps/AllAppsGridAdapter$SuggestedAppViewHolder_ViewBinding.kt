/*
 * Connects SuggestedAppViewHolder to its rv_suggested_apps RecyclerView: construction looks the
 * view up and throws if it is absent or not a RecyclerView, and unbind sets the field back to
 * null, then refuses any further call.
 */
package com.welrovan.android.allapps

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.welrovan.android.R

class `AllAppsGridAdapter$SuggestedAppViewHolder_ViewBinding` : Unbinder {
    override fun unbind() {
        if (target== null) throw IllegalStateException("Bindings already cleared.")
        target!!.rvSuggestedApps = null

        target = null
    }

    private var target: AllAppsGridAdapter.SuggestedAppViewHolder?

    constructor(target: AllAppsGridAdapter.SuggestedAppViewHolder , view: View) {
        this.target = target

        target.rvSuggestedApps = Utils.findRequiredViewAsType(view, R.id.rv_suggested_apps, "field 'rvSuggestedApps'", RecyclerView::class.java)
    }
}
