/*
 * Holds the sidebar rows in a SavedLocationAdapter and turns row clicks into selection changes,
 * callback calls and analytics events. The adapter is attached to the RecyclerView at construction
 * and reports its clicks back to this class. Subclasses fill the list through setAddresses and
 * updateAddress. The lookup helpers scan adapter.items and skip every entry that is not a
 * SavedLocation.
 */
package velbelio

import velbelio.AnalyticsEvent.AnalyticsEventFactory

import androidx.recyclerview.widget.RecyclerView

abstract class AddressListController(
  val recyclerView: RecyclerView,
  val callback: AddressCallback
) : SavedLocationAdapter.MenuItemClickListener {

  val premiumPromo = MyAccountItem()
  var adapter: SavedLocationAdapter = SavedLocationAdapter(this)

  /**
   * This runs after adapter is initialised above, so the RecyclerView gets the same instance the
   * helpers below read.
   */
  init {
    recyclerView.adapter = adapter
  }

  override fun onItemClicked(address: ViewType) {
    if (address is MyAccountItem) {
      callback.onPremiumPromoClicked()
      return
    }
    // Rows that are neither the promo nor a saved location, such as headers, are ignored.
    if (address !is SavedLocation) return
    val savedAddress = address
    // The selected flags are updated before the callback, so they already match the location being
    // reported.
    updateSelection(savedAddress)
    callback.onLocationSelected(savedAddress.latitude, savedAddress.longitude, savedAddress.city)
    if (savedAddress.isCurrentLocation) {
      Analytics.log(AnalyticsEventFactory.create("current-location-select"))
    } else {
      Analytics.log(AnalyticsEventFactory.create("location-select"))
    }
    adapter.notifyDataSetChanged()
  }

  fun findByCity(city: String): SavedLocation? {
    for (baseAddress in adapter.items) {
      if (baseAddress is SavedLocation) {
        if (StringUtils.equals(baseAddress.city, city)) {
          return baseAddress
        }
      }
    }
    return null
  }

  fun updateSelection(selectedAddress: SavedLocation) {
    callback.onAddressUpdated(selectedAddress)
    for (baseAddress in adapter.items) {
      if (baseAddress is SavedLocation) {
        // Matching is by city text, so every entry with the selected city is flagged and all
        // others are cleared.
        baseAddress.selected = StringUtils.equals(baseAddress.city, selectedAddress.city)
      }
    }
  }

  fun findCurrentLocation(): SavedLocation? {
    for (baseAddress in adapter.items) {
      if (baseAddress is SavedLocation) {
        if (baseAddress.isCurrentLocation) {
          return baseAddress
        }
      }
    }
    return null
  }

  fun getAddressCount(): Int {
    var counter = 0
    for (baseLocation in adapter.items) {
      if (baseLocation is SavedLocation) {
        counter++
      }
    }
    return counter
  }

  /**
   * Walks back from index (inclusive) to 0. The index must be below the item count, and a negative
   * index returns null.
   */
  fun findPreviousAddress(index: Int): ViewType? {
    var i = index
    while (i >= 0) {
      if (adapter.items[i] is SavedLocation) {
        return adapter.items[i]
      }
      --i
    }
    return null
  }

  fun setUnit(unit: String) {
    adapter.setUnit(unit)
  }

  // Only the first saved location is checked; the current location is sorted to the top
  fun isCurrentLocation(city: String): Boolean {
    for (baseLocation in adapter.items) {
      if (baseLocation is SavedLocation) {
        return baseLocation.isCurrentLocation && StringUtils.equals(city, baseLocation.city)
      }
    }
    return false
  }

  abstract fun updateAddress(newAddress: SavedLocation, selected: Boolean)

  abstract fun setAddresses(addresses: List<SavedLocation>, isPremium: Boolean)

  interface AddressCallback {
    fun onAddressRemoved(address: SavedLocation)
    fun onLocationSelected(latitude: Double, longitude: Double, city: String)
    fun onAddClicked()
    fun onAddressUpdated(address: SavedLocation)
    fun onPremiumPromoClicked()
    fun onManageClicked()
    fun onSettingsClicked()
    fun getUserPremiumStatus(): Boolean
  }

  companion object {
    /**
     * The cast means passing anything but a SavedLocation throws ClassCastException.
     */
    fun isSelected(address: ViewType): Boolean {
      return (address as SavedLocation).selected
    }
  }

}
