package com.welrovan.android

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import velbelio.BrowserVariantManager

/**
 * The browser's own icon among the launcher's apps (its current variant's activity): hidden while
 * its visibility is disabled.
 */
class BrowserIconController(private val context: Context) {
    fun setIsBrowserAppVisibilityDisabled(disabled: Boolean) {
        context.packageManager.setComponentEnabledSetting(
            ComponentName(context.packageName, BrowserVariantManager.getVariantName()),
            if (disabled) PackageManager.COMPONENT_ENABLED_STATE_DISABLED else PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP)
    }
}
