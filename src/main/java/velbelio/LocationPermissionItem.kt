/*
 * List row type that always renders the location-permission layout.
 */
package velbelio

import com.welrovan.android.myweather.R

class LocationPermissionItem : ViewType {
    override val layoutId: Int
        get() = R.layout.location_permission_view
}
