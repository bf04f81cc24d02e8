/*
 * Drives the navigation drawer's location list. It inflates a header with an add-location action
 * and sizes the RecyclerView below it. It keeps adapter.items as a flat list of section headers,
 * SavedLocation rows and an optional premium promo. setAddresses rebuilds that list wholesale,
 * updateAddress merges one location and re-sorts with LocationComparator, and onAddressSelected
 * removes a location and may pass selection to an earlier one. Each path ends with an adapter
 * notification.
 */
package velbelio

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.customui.CustomTextViewOpenSansRegularFont
import com.welrovan.android.myweather.R
import com.welrovan.android.myweather.search.LocationSearchActivity

class DrawerLocationAdapterOne(
        private val context: Context,
        recyclerView: RecyclerView,
        private val navigationView: NavigationView,
        callback: AddressListController.AddressCallback
) : AddressListController(recyclerView, callback) {

    init {
        val headerView =
                LayoutInflater.from(context).inflate(R.layout.view_drawer_header_new, null)
        headerView.findViewById<CustomTextViewOpenSansRegularFont>(
                R.id.tv_add_location).setOnClickListener {
            Analytics.log(AnalyticsEvent.create("add_location_option_one_click"))
            // The cast needs context to be an AppCompatActivity, or the click throws
            // ClassCastException.
            LocationSearchActivity.start(context as AppCompatActivity)
            callback.onSettingsClicked()
        }
        navigationView.addHeaderView(headerView)

        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        // The list fills its FrameLayout between a top margin from dim_139_dp and a 200 dp bottom
        // margin converted to pixels.
        lp.topMargin = context.resources.getDimension(R.dimen.dim_139_dp).toInt()
        lp.bottomMargin = DensityUtils.dpToPx(200)
        recyclerView.layoutParams = lp
    }

    /**
     * These header instances are created once per controller; containsItem and removeItem later
     * match against these same objects.
     */
    private val currentLocationItem = SectionHeader(
            recyclerView.context.getString(R.string.current_location_))
    private val savedLocationItem = SectionHeader(
            recyclerView.context.getString(R.string.saved_location_))

    override fun onAddressSelected(address: SavedLocation) {
        callback.onAddressRemoved(address)
        var index = adapter.indexOfAddress(address)
        if (index >= 0 && index <= adapter.getSize()) {
            adapter.removeItem(address)
            adapter.notifyItemRemoved(index)
            // When the address count is 1, the saved-locations header is removed too. It is taken to
            // sit directly above the removed row, so index steps back one before that
            // notification.
            if (getAddressCount() == 1) {
                adapter.removeItem(savedLocationItem)
                index--
                adapter.notifyItemRemoved(index)
            }
            // prevIndex is the position just above where the removed row sat. When the removed
            // address was selected, the address findPreviousAddress returns from there is clicked
            // to take over the selection.
            val prevIndex = index - 1
            if (prevIndex >= 0 && isSelected(address)) {
                val adr = findPreviousAddress(prevIndex)
                if (adr != null) {
                    onItemClicked(adr)
                }
            }
        }
        // Logged on every call, even when the address was not found in the list.
        Analytics.log(AnalyticsEvent.create("location-remove"))
    }

    override fun onAddClicked() {
        callback.onAddClicked()
    }

    override fun onEditClicked() {
        callback.onManageClicked()
    }

    override fun updateAddress(address: SavedLocation, isPremium: Boolean) {
        // A location without a city name is ignored.
        if (address.city.isEmpty()) {
            return
        }
        // A row with the same city is updated in place with the new weather and coordinates; no
        // row is added and no sort is run.
        val existing = findByCity(address.city)
        if (existing != null) {
            existing.run {
                temperature = address.temperature
                latitude = address.latitude
                longitude = address.longitude
                city = address.city
                climateCondition = address.climateCondition
            }
            updateSelection(address)
            adapter.notifyDataSetChanged()
            return
        }
        // A new current location overwrites the existing current-location row. If there is none,
        // the current-location header and the row are appended, and the sort below moves them to
        // the top.
        if (address.isCurrentLocation) {
            findCurrentLocation()?.run {
                climateCondition = address.climateCondition
                latitude = address.latitude
                longitude = address.longitude
                temperature = address.temperature
                city = address.city
            } ?: run {
                adapter.addItem(currentLocationItem)
                adapter.addItem(address)
            }
        } else {
            // The saved-locations header is appended only once, before the first saved address.
            if (!adapter.containsItem(savedLocationItem)) {
                adapter.addItem(savedLocationItem)
            }
            adapter.addItem(address)
        }
        // update current selection
        (if (address.isCurrentLocation) findCurrentLocation() else adapter.findLastAddress())?.let {
            updateSelection(it)
        }
        // Appended rows are out of order until this sort puts headers before their entries.
        adapter.items.sortWith(LocationComparator(recyclerView.context))
        adapter.notifyDataSetChanged()
    }

    override fun setAddresses(addresses: List<SavedLocation>, isPremium: Boolean) {
        adapter.items.run {
            clear()
            // Example with three addresses: [current header, a0, a1, a2], then the saved header is
            // inserted at index 2, giving [current header, a0, saved header, a1, a2]. This assumes
            // addresses starts with the current location. One address gives just [current header,
            // a0], and an empty list leaves the items empty.
            if (addresses.isNotEmpty()) {
                add(currentLocationItem)
            }
            addAll(addresses)
            if (addresses.size >= 2) {
                add(2, savedLocationItem)
            }
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            // The promo is appended last only while the remote config flag is on, and takes its
            // premium flag from isPremium.
            if (firebaseRemoteConfig.getBoolean("enable_premium_feature")) {
                premiumPromo.premium = isPremium
                add(premiumPromo)
            }
        }
        adapter.notifyDataSetChanged()
    }

    // Orders the current location header and entry first, then the saved locations header and entries.
    internal class LocationComparator(private val context: Context) : Comparator<ViewType> {
        /**
         * The checks run in priority order. The current-location header sorts first, then the
         * current-location row, then the saved-locations header. For example, a saved-locations
         * header compared with a plain saved row returns -1, so the header comes first. Two plain
         * saved rows return 0, so the stable sort keeps their insertion order. A non-location item
         * such as the promo sorts after any location.
         */
        override fun compare(o1: ViewType, o2: ViewType): Int {
            when (o1) {
                is SectionHeader -> if (o1.title == context.getString(R.string.current_location_)) {
                    return -1
                }
            }
            if (o2 is SectionHeader) {
                if (o2.title == context.getString(R.string.current_location_)) {
                    return 1
                }
            }
            if (o1 is SavedLocation && o1.isCurrentLocation) {
                return -1
            } else if (o2 is SavedLocation && o2.isCurrentLocation) {
                return 1
            }
            if (o1 is SectionHeader) {
                if (o1.title == context.getString(R.string.saved_location_)) {
                    return -1
                }
            }
            if (o2 is SectionHeader) {
                if (o2.title == context.getString(R.string.saved_location_)) {
                    return 1
                }
            }

            return if (o1 is SavedLocation && o2 is SavedLocation) {
                0
            } else if (o1 !is SavedLocation && o2 is SavedLocation) {
                1
            } else {
                -1
            }

        }
    }
}
