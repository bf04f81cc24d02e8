package com.welrovan.android.allapps

import com.welrovan.android.AppInfo

/**
 * The recent-apps row's item in the all-apps list: the apps used last, most recent first.
 */
class RecentApps : AppInfo() {
    @JvmField var enabled = false
    @JvmField var appList: List<AppInfo>? = null
}
