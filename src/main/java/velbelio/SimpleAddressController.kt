/*
 * Keeps a flat location list whose removals, additions and updates go straight into adapter.items,
 * re-sorted so the current location comes first. Updating an entry also reselects it through
 * updateSelection. setAddresses rebuilds the whole list and appends the premium promo row when
 * remote config enables it.
 */
package velbelio

import velbelio.AnalyticsEvent.AnalyticsEventFactory

import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class SimpleAddressController
  (recyclerView: RecyclerView, callback: AddressListController.AddressCallback) : AddressListController(recyclerView, callback) {
  // Notifies the callback and removes the row. If the removed entry was selected, the nearest
  // saved location above it is selected through onItemClicked. For example, removing a selected
  // row at index 3 searches from index 2 down to 0.
  override fun onAddressSelected(address: SavedLocation) {
    callback.onAddressRemoved(address)
    var index = adapter.indexOfAddress(address)
    if (index >= 0 && index <= adapter.getSize()) {
      adapter.removeItem(address)
      adapter.notifyItemRemoved(index)
      index--
      if (index >= 0) {
        if (isSelected(address)) {
          val previousLocation = findPreviousAddress(index)
          previousLocation?.let { onItemClicked(it) }
        }
      }
    }
    Analytics.log(AnalyticsEventFactory.create("location-remove"))
  }

  override fun onAddClicked() {
    callback.onAddClicked()
  }

  override fun onEditClicked() {
    callback.onManageClicked()
  }

  override fun updateAddress(newAddress: SavedLocation, selected: Boolean) {
    if (newAddress.city.isEmpty()) return
    val address = findByCity(newAddress.city)
    if (address != null) { // update the existing entry for this city
      address.temperature = newAddress.temperature
      address.latitude = newAddress.latitude
      address.longitude = newAddress.longitude
      address.city = newAddress.city
      address.climateCondition = newAddress.climateCondition
      // Selection is matched by city, so passing newAddress selects the entry just updated.
      updateSelection(newAddress)
      adapter.notifyDataSetChanged()
      return
    }
    // When no entry has this city, a new current location overwrites any existing current-location
    // entry, city name included, rather than adding a second one.
    if (newAddress.isCurrentLocation) {
      val current = findCurrentLocation()
      if (current != null) {
        current.climateCondition = newAddress.climateCondition
        current.latitude = newAddress.latitude
        current.longitude = newAddress.longitude
        current.temperature = newAddress.temperature
        current.city = newAddress.city
        updateSelection(current)
        adapter.items.sortWith(AddressComparator())
        adapter.notifyDataSetChanged()
        return
      } else {
        adapter.addItem(newAddress)
      }
    } else {
      adapter.addItem(newAddress)
    }
    // The entry returned by findLastAddress is selected before the sort reorders the list.
    var mItem = adapter.findLastAddress()
    if (mItem != null) {
      updateSelection(mItem)
    }
    adapter.items.sortWith(AddressComparator())
    adapter.notifyDataSetChanged()
  }

  override fun setAddresses(addresses: List<SavedLocation>, isPremium: Boolean) {
    adapter.items.clear()
    adapter.items.addAll(addresses)
    // The same premiumPromo instance is reused on each call, with its premium flag refreshed.
    if (FirebaseRemoteConfig.getInstance().getBoolean("enable_premium_feature")) {
      premiumPromo.premium = isPremium
      adapter.items.add(premiumPromo)
    }
    adapter.notifyDataSetChanged()
  }

  // Current location first, then saved locations, then other items
  private class AddressComparator : Comparator<ViewType> {
    /**
     * Returns -1 when the first argument is the current location and 1 when only the second is.
     * Two non-current saved locations compare equal, so the stable sort keeps their order.
     */
    override fun compare(newAddress: ViewType, otherAddress: ViewType): Int {
      val na = newAddress is SavedLocation
      if (na && (newAddress as SavedLocation).isCurrentLocation) {
        return -1
      }
      val nb = otherAddress is SavedLocation
      if (nb && (otherAddress as SavedLocation).isCurrentLocation) {
        return 1
      }
      if (na && nb) {
        return 0
      } else if (!na && nb) {
        return 1
      }
      return -1
    }
  }

}
