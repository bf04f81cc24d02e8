/*
 * Stores one saved place for the side drawer: Gson maps it by the SerializedName keys, it is
 * Serializable so it can be passed whole, and its layout depends on whether it is the current
 * location and on a Remote Config option.
 */
package velbelio

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.annotations.SerializedName
import com.welrovan.android.myweather.R

import java.io.Serializable

class SavedLocation(@SerializedName("latitude") var latitude: Double = 0.0, @SerializedName("longitude") var longitude: Double = 0.0,
            @SerializedName("city") @JvmField var city: String = "", @SerializedName("temperature") @JvmField var temperature: Double = 0.0, @SerializedName("climateCondition") @JvmField var climateCondition: String = "",
            @SerializedName("selected") @JvmField var selected: Boolean = false, @SerializedName("isCurrentLocation") var isCurrentLocation: Boolean = false) : ViewType, Serializable {

  /**
   * Options 1 and 2 share one layout. Example: a saved city that is not the current location, with
   * option 2, gets view_drawer_menu_item_option_1; with option 0 it gets view_drawer_menu_item.
   */
  override val layoutId: Int get() {
    val weatherUIModel = FirebaseRemoteConfig.getInstance().getLong("sidebar_weather_ui_option").toInt()

    val layoutId = if (isCurrentLocation) {
      if (weatherUIModel == 1 || weatherUIModel == 2) {
        R.layout.view_drawer_current_location_item_option_1
      } else {
        R.layout.view_drawer_current_location_item
      }
    } else {
      if (weatherUIModel == 1 || weatherUIModel == 2) {
        R.layout.view_drawer_menu_item_option_1
      } else {
        R.layout.view_drawer_menu_item
      }
    }
    return layoutId
  }
}
