/*
 * Binds WebResultsViewHolder's two views: the constructor requires a LinearLayout ll_container and
 * a TextView tv_web_result, and unbind nulls both and then the target, so a second unbind throws.
 */
package com.welrovan.android.allapps

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.welrovan.android.R

class `AllAppsGridAdapter$WebResultsViewHolder_ViewBinding` : Unbinder {
    override fun unbind() {
        if (target== null) throw IllegalStateException("Bindings already cleared.")
        target!!.llContainer = null
        target!!.tvWebResult = null

        target = null
    }

    private var target: AllAppsGridAdapter.WebResultsViewHolder?

    constructor(target: AllAppsGridAdapter.WebResultsViewHolder , view: View) {
        this.target = target

        // Either lookup throws when its view is absent or of another type, so the row layout must
        // contain both views.
        target.llContainer = Utils.findRequiredViewAsType(view, R.id.ll_container, "field 'llContainer'", LinearLayout::class.java)
        target.tvWebResult = Utils.findRequiredViewAsType(view, R.id.tv_web_result, "field 'tvWebResult'", TextView::class.java)
    }
}
