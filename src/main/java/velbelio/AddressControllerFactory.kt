/*
 * Chooses which AddressListController subclass drives the sidebar location list, using the remote
 * config value sidebar_weather_ui_option read once at creation.
 */
package velbelio

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object AddressControllerFactory {
  fun create(context: Context, navView: NavigationView, recyclerView: RecyclerView, callback: AddressListController.AddressCallback): AddressListController {
    val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    // Values 1 and 2 pick the drawer adapters; any other value, including 0 when the key is unset,
    // gives the simple controller.
    return when (firebaseRemoteConfig.getLong("sidebar_weather_ui_option").toInt()) {
      1 -> DrawerLocationAdapterOne(context, recyclerView, navView, callback)
      2 -> DrawerLocationAdapterTwo(context, recyclerView, navView, callback)
      else -> SimpleAddressController(recyclerView, callback)
    }
  }
}
