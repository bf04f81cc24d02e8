/*
 * Binds AdViewHolder's adContainer: the constructor fetches the required FrameLayout with id
 * ad_container and throws if it is absent or of another type, and unbind nulls it, throwing on a
 * second call.
 */
package com.welrovan.android.allapps

import android.view.View
import android.widget.FrameLayout

import butterknife.Unbinder
import butterknife.internal.Utils

import com.welrovan.android.R

class `AllAppsGridAdapter$AdViewHolder_ViewBinding` : Unbinder {
    override fun unbind() {
        if (target== null) throw IllegalStateException("Bindings already cleared.")
        target!!.adContainer = null

        target = null
    }

    private var target: AllAppsGridAdapter.AdViewHolder?

    constructor(target: AllAppsGridAdapter.AdViewHolder , view: View) {
        this.target = target

        target.adContainer = Utils.findRequiredViewAsType(view, R.id.ad_container, "field 'adContainer'", FrameLayout::class.java)
    }
}
