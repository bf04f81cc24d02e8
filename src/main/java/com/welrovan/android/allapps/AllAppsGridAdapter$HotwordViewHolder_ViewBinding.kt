package com.welrovan.android.allapps

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.Unbinder
import butterknife.internal.Utils

import com.weatherport.android.R

class `AllAppsGridAdapter$HotwordViewHolder_ViewBinding` : Unbinder {
    override fun unbind() {
        // A second unbind throws, because target is set to null at the end.
        if (target== null) throw IllegalStateException("Bindings already cleared.")
        target!!.clParent = null
        target!!.tvHotword = null

        target = null
    }

    private var target: AllAppsGridAdapter.HotwordViewHolder?

    constructor(target: AllAppsGridAdapter.HotwordViewHolder , view: View) {
        this.target = target

        // clParent is looked up with the imported R and tvHotword with com.welrovan.android.R,
        // matching the @BindView ids; either lookup throws if the view is missing.
        target.clParent = Utils.findRequiredViewAsType(view, R.id.clParent, "field 'clParent'", ConstraintLayout::class.java)
        target.tvHotword = Utils.findRequiredViewAsType(view, com.welrovan.android.R.id.tvHotword, "field 'tvHotword'", TextView::class.java)
    }
}
