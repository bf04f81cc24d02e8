/*
 * Binds RecentAppsViewHolder's llContainerRecentApps: the constructor requires a LinearLayout with
 * id ll_container_recent_apps and fails if it is missing or of another type, while unbind clears
 * the field and the target once and throws if repeated.
 */
package com.welrovan.android.allapps

import android.view.View
import android.widget.LinearLayout

import butterknife.Unbinder
import butterknife.internal.Utils

import com.welrovan.android.R

class `AllAppsGridAdapter$RecentAppsViewHolder_ViewBinding` : Unbinder {
    override fun unbind() {
        if (target== null) throw IllegalStateException("Bindings already cleared.")
        target!!.llContainerRecentApps = null

        target = null
    }

    private var target: AllAppsGridAdapter.RecentAppsViewHolder?

    constructor(target: AllAppsGridAdapter.RecentAppsViewHolder , view: View) {
        this.target = target

        target.llContainerRecentApps = Utils.findRequiredViewAsType(view, R.id.ll_container_recent_apps, "field 'llContainerRecentApps'", LinearLayout::class.java)
    }
}
