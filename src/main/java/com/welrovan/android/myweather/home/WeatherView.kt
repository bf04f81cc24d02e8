/*
 * Drives a sidebar weather screen: it resolves a location from the device, an IP look-up, saved
 * addresses or a search result, then fetches weather and news for it and renders them in a list, a
 * drawer and a small thumbnail badge. Control starts in the constructors, which call init to
 * inflate the layout and wire the click handlers. setSidebarHost must run next, because it binds
 * the host, registers the receivers, builds the view models and their observers, and loads ads.
 * Later calls from the host then feed changes back through view-model LiveData and several
 * broadcast actions, all of which update the same location, unit and premium fields.
 */
package com.welrovan.android.myweather.home

import com.google.gson.Gson

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Base64
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import velbelio.AddressControllerFactory
import velbelio.AddressListController
import velbelio.AdManager
import velbelio.Analytics
import velbelio.AnalyticsEvent
import velbelio.AppContextModule
import velbelio.AppPreferences2
import velbelio.BackgroundExecutor2
import velbelio.ViewType
import velbelio.BillingClientResponse
import velbelio.BillingManager
import velbelio.BillingOption
import velbelio.BillingRepository
import velbelio.BillingViewModel
import velbelio.RemoteConfigHelper
import velbelio.DaggerWeatherComponent
import velbelio.DensityUtils
import velbelio.ExtendedFontCache
import velbelio.GeoCodeResponse
import velbelio.LocationHelper
import velbelio.LocationSyncResponse
import velbelio.Locations
import velbelio.NewsFeed
import velbelio.NewsFeedAdapter
import velbelio.NewsResponse
import velbelio.BillingResult
import velbelio.RadarItem
import velbelio.Result2
import velbelio.RewardAdManager
import velbelio.RewardType
import velbelio.SavedLocation
import velbelio.SidebarHost
import velbelio.SidebarView
import velbelio.SubscriptionPeriod
import velbelio.TimeZoneManager
import velbelio.TouchRegionTracker
import velbelio.PrivacyTermsBaseBinding
import velbelio.RateUsBaseBinding
import velbelio.ViewModelFactory
import velbelio.WeatherHomeViewModel
import velbelio.WeatherIconMapper
import velbelio.WeatherInfoResponse
import velbelio.WeatherNewsAdapter
import velbelio.WeatherUtils
import velbelio.dpToPx
import velbelio.loadImageAsync

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.customui.CustomTextViewOpenSansRegularFont
import com.welrovan.android.billing.WeatherLiveAlertActivity
import com.welrovan.android.myweather.FullScreenWebActivity
import com.welrovan.android.myweather.R
import com.welrovan.android.myweather.customviews.DrawerFooterView
import com.welrovan.android.myweather.search.LocationSearchActivity
import com.mapbox.mapboxsdk.Mapbox

import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import kotlinx.android.synthetic.main.view_my_weather_new.view.*

import org.joda.time.DateTime
import org.joda.time.Minutes

/**
 * Sidebar screen that implements the host's SidebarView contract and listens to clicks from both
 * news adapters; most work passes through homeViewModel, whose LiveData observers registered in
 * setSidebarHost call back into the private helpers below.
 */
class WeatherView : RelativeLayout, NewsFeedAdapter.OnNewsClickListener, WeatherNewsAdapter.NewsRowListenersCallback, SidebarView {

    /**
     * Shared with the host activity through ViewModelProviders.of(activity), so the purchase and
     * SKU state seen here is the activity's.
     */
    private lateinit var billingViewModel: BillingViewModel
    /**
     * Cached premium flag, seeded from BillingManager in setSidebarHost and overwritten by the
     * premium-update broadcast; the drawer controller reads it through its getUserPremiumStatus
     * callback.
     */
    private var premiumStatus = AtomicBoolean(false)
    /**
     * Raised by 40 in setSidebarHost when the host reports it is animating.
     */
    private var thumbnailTouchHeight = 70
    /**
     * Holds the unit symbol string itself, so comparisons elsewhere check it against the resource
     * strings celsius_ and fahrenheit_.
     */
    private var temperatureUnit: String = context.getString(R.string.fahrenheit_)
    private lateinit var sidebarHost: SidebarHost
    /**
     * A single receiver handles both system broadcasts and local broadcasts; the two registrations
     * in setSidebarHost use separate filters, and onDestroy must undo both.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onBroadcastReceived(intent)
        }
    }
    private val premiumUpdateAction = "action_premium_update"
    private val ratingReviewAction = "action_rating_review_submit"
    private val alertAction = "action_alert"
    /**
     * Starts at construction time, so before the first successful load the freshness checks treat
     * the data as just updated; afterwards each successful weather result resets it.
     */
    private var lastUpdateTime: Long = System.currentTimeMillis()
    /**
     * Stays at -1 until the first location reading arrives through the listener.
     */
    private var lastRequestTime: Long = -1
    private lateinit var weatherItemAdapter: WeatherNewsAdapter
    private lateinit var homeViewModel: WeatherHomeViewModel
    /**
     * Whether the alert card is shown; setCardVisibleInternal uses it to skip redundant
     * showAlert/hideAlert calls.
     */
    private var cardVisible = AtomicBoolean(false)
    private lateinit var thumbnailView: ViewGroup
    private lateinit var notchTemperatureText: TextView
    private lateinit var notchWeatherImage: ImageView
    private lateinit var navigationDrawerHelper: AddressListController
    private var interstitialShown = false
    /**
     * One InterstitialAd per ad unit id, created once and reloaded in place after it closes or
     * fails.
     */
    private val adCache: MutableMap<String, InterstitialAd> = LinkedHashMap()
    private var locationTracker: LocationHelper? = null
    private var icon = ""
    private var latitude: Double? = null
    private var longitude: Double? = null
    private var city: String? = null
    private var subscriptionProducts: List<BillingOption>? = null
    private var temperatureValue = 0.0
    /**
     * Set by swipe, cleared when a search result with several coordinates arrives, and otherwise
     * mirrors setRefreshing.
     */
    private var refreshing = false
    private var refreshIcon: AnimatedVectorDrawable? = null
    /**
     * Counts setCardVisible(true) calls while the alert card is up; the fourth call hides the
     * card.
     */
    private var refreshCount = 0
    private val subscriptionUrlFormat = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s"
    /**
     * Target that waits for an interstitial to close; it is either a web URL or the live_radar
     * string, which stands for the radar screen.
     */
    private var pendingUrl: String? = null
    /**
     * Shared by every ad unit; a successful load resets it to 0.
     */
    private var adFailureCount = 0
    /**
     * Counts news taps toward the remote-config interstitial threshold.
     */
    private var newsClickCount = 0
    private val localBroadcastManager by lazy { LocalBroadcastManager.getInstance(context) }
    /**
     * Registered for ACTION_TIME_TICK in setSidebarHost and unregistered in onDestroy.
     */
    private var timeTickerReceiver: TimeTickerReceiver? = null
    private var locations: Locations? = null
    private var hasMultipleLocations: Boolean = false
    private var featureVariant: Int = 0 // 1 or 2 swaps the add-location button for voice search
    /**
     * Latest drawer slide offset in pixels; dispatchTouchEvent and onSlideOffset compare it with
     * screenWidth - 20.
     */
    private var scrollOffset: Float = 0f
    private var screenWidth: Int = 0
    /**
     * Last device location from the listener.
     */
    private var mLocation: Location? = null
    /**
     * Last source passed to onUnlockForecastClicked.
     */
    private var source: String? = null
    /** The page of the alert the alert card shows (action_alert's url). */
    private var alertUrl: String? = null

    /**
     * Filled by the Dagger component in setSidebarHost, which has to happen before the
     * WeatherHomeViewModel is requested with this factory.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    override fun setAffiliateId(affiliateId: String) {
    }

    override fun setUserId(userId: String) {
    }

    /**
     * Runs from every constructor, before any host is attached, so nothing in here may touch
     * sidebarHost directly; the click handlers that do only run after setSidebarHost.
     */
    private fun init() {
        timeTickerReceiver = TimeTickerReceiver()
        // Remote config layout variant: 1 and 2 swap in voice search, and 2 also restyles the
        // header and shows the manual refresh button.
        featureVariant = FirebaseRemoteConfig.getInstance().getLong("sidebar_weather_ui_option").toInt()
        // Mapbox needs its token before any map view is built; the token comes from remote config
        // as Base64 and is decoded to UTF-8 here.
        Mapbox.getInstance(context, String(Base64.decode(FirebaseRemoteConfig.getInstance().getString("mapbox_access_token"), Base64.NO_WRAP), Charsets.UTF_8))

        // Inflated without a parent, so it gets no layout params until getThumbnailView assigns
        // them.
        thumbnailView = LayoutInflater.from(context).inflate(R.layout.view_my_weather_button,
                null) as ViewGroup

        // Temperature text and weather icon shown on the thumbnail; applyTemperatureUnitAndShow
        // fills both.
        notchTemperatureText = thumbnailView.findViewById(R.id.notification_count_text)
        notchTemperatureText.typeface = ExtendedFontCache.getTypeface(context, ExtendedFontCache.ExtendedFontKind.LATO_REGULAR)
        notchWeatherImage = thumbnailView.findViewById(R.id.iv_weather_status)

        // Inflate
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Inflation goes through the Material theme wrapper so the inflated widgets resolve that
        // theme's attributes whatever the host context's theme is.
        val contextWrapper = ContextThemeWrapper(context, R.style.MaterialTheme)
        // The synthetic view references used from here on (rv_weather, swipe_to_refresh and so on)
        // resolve only after this layout is added as a child.
        LayoutInflater.from(contextWrapper).inflate(R.layout.view_my_weather_new, null).apply {
            this.layoutParams = params
            addView(this)
        }

        // The screen passes itself in twice, once as the adapter's row-callback listener and once
        // as its news-click listener.
        weatherItemAdapter = WeatherNewsAdapter(context, this, this)
        rv_weather.adapter = weatherItemAdapter
        // Starts GONE; setConnectionVisible later switches it between VISIBLE and INVISIBLE.
        no_internet_container.visibility = View.GONE

        // The divider is added only when its drawable resolves, so a missing drawable leaves the
        // list without dividers.
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.main_weather_view_divider)

        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable)
            rv_weather.addItemDecoration(dividerItemDecoration)
        }
        // The refresh spinner's end target is set with scaling off and an offset of 0.
        swipe_to_refresh.setProgressViewEndTarget(false, 0)
        // A swipe shows the progress overlay, refetches weather and news, and reloads the list
        // rows two seconds later, whether or not the fetch has finished.
        swipe_to_refresh.setOnRefreshListener {
            callShowProgress()
            refreshing = true
            callRefreshWeather()
            handler.postDelayed({ weatherItemAdapter.reloadRows() }, 2000)
        }

        // Opens the drawer from the start edge; the drawer's own close paths run through
        // closeDrawers elsewhere.
        btnToggleDrawer.setOnClickListener {
            drawerLayout?.apply {
                openDrawer(GravityCompat.START)
            }
            Analytics.log(AnalyticsEvent.create("sidebar-open"))
        }

        // Footer callbacks use sidebarHost.activity(), so they are only valid once setSidebarHost
        // has run.
        drawer_footer.setCallback(object : DrawerFooterView.Callback {

            override fun onUnitChanged(celsius: Boolean) {
                // Same path as the toggle in onToggleUnit: updates the drawer's unit, restyles the
                // footer and redraws the thumbnail.
                applyTemperatureUnit(celsius)
            }

            override fun onShareWithFriends() {
                WeatherUtils.shareApp(sidebarHost.activity())
                Analytics.log(AnalyticsEvent.create("share_with_friends"))
            }

            override fun onRateTheApp() {
                drawerLayout.closeDrawers()
                sidebarHost.openRating("hamburger")
            }

            override fun onLinkClicked(url: String) {
                FullScreenWebActivity.start(sidebarHost.activity(), url, false)
            }

            override fun onFooterOptionClicked() {
                Analytics.log(AnalyticsEvent.create("sidebar_launcher_setting"))
                WeatherUtils.openLauncherSettings(sidebarHost.activity())
            }
        })
        // The retry button reruns the full refresh, which also re-evaluates the connection banner.
        btn_check_network_connection.setOnClickListener {
            callRefreshWeather()
        }

        searchView.setOnClickListener {
            sidebarHost.openSearch("search_sidebar")
        }

        // Both the alert banner and the allow button start the same permission request; the result
        // comes back through onRequestPermissionsResult with request code 13.
        accurate_location_alert_layout.setOnClickListener {
            locationTracker?.run { requestLocationPermission() }
        }
        btn_allow_location.setOnClickListener {
            locationTracker?.run { requestLocationPermission() }
        }
        // Default add-location button; hidden for variants 1 and 2, which show voice search
        // instead.
        iv_add_location.setOnClickListener {
            Analytics.log(AnalyticsEvent.create("add_location_default_click"))
            LocationSearchActivity.start(sidebarHost.activity())
        }

        if (featureVariant == 1 || featureVariant == 2) {
            iv_speak.visibility = View.VISIBLE
            iv_add_location.visibility = View.GONE
        }

        iv_speak.setOnClickListener {
            Analytics.log(AnalyticsEvent.create("sidebar_voice_search"))
            WeatherUtils.startVoiceSearch(sidebarHost.activity(), "search_sidebar")
        }

        // Variant 2 enlarges the header texts, turns the last-updated label white and shows the
        // manual refresh icon.
        if (featureVariant == 2) {
            tv_location_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tv_last_updated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tv_last_updated.setTextColor(ContextCompat.getColor(context, R.color.text_color_white))
            iv_refresh.visibility = View.VISIBLE
        }

        // The refresh icon is kept as an AnimatedVectorDrawable so setRefreshing can start it and
        // stop it later.
        refreshIcon = ContextCompat.getDrawable(context, R.drawable.ic_refresh) as AnimatedVectorDrawable?

        iv_refresh.setImageDrawable(refreshIcon)
        // Manual refresh shows the overlay and starts the spinner animation before fetching; the
        // weather observer stops both.
        iv_refresh.setOnClickListener {
            callShowProgress()
            Analytics.log(AnalyticsEvent.create("manual_refresh_click"))
            setRefreshing(true)
            callRefreshWeather()
        }
    }

    /**
     * Stores the chosen unit, pushes it to the drawer controller, marks and styles the selected
     * footer label, then redraws the list and thumbnail; it needs navigationDrawerHelper, which
     * exists only after setSidebarHost.
     */
    private fun applyTemperatureUnit(celsius: Boolean) {
        if (celsius) {
            temperatureUnit = context.getString(R.string.celsius_)
            navigationDrawerHelper.setUnit(context.getString(R.string.celsius_))
        } else {
            temperatureUnit = context.getString(R.string.fahrenheit_)
            navigationDrawerHelper.setUnit(context.getString(R.string.fahrenheit_))
        }
        // Each footer label's tag records whether it is the active unit: true on the chosen one
        // and false on the other.
        val footer = findViewById<DrawerFooterView>(R.id.drawer_footer)
        if (celsius) {
            footer.findViewById<CustomTextViewOpenSansRegularFont>(R.id.tv_celsius).tag = true
            footer.findViewById<CustomTextViewOpenSansRegularFont>(R.id.tv_fahrenheit).tag = false
            footer.styleTemperatureView(footer.findViewById<CustomTextViewOpenSansRegularFont>(R.id.tv_celsius), true)
            footer.styleTemperatureView(footer.findViewById<CustomTextViewOpenSansRegularFont>(R.id.tv_fahrenheit), false)
        } else {
            footer.findViewById<CustomTextViewOpenSansRegularFont>(R.id.tv_fahrenheit).tag = true
            footer.findViewById<CustomTextViewOpenSansRegularFont>(R.id.tv_celsius).tag = false
            footer.styleTemperatureView(footer.findViewById<CustomTextViewOpenSansRegularFont>(R.id.tv_fahrenheit), true)
            footer.styleTemperatureView(footer.findViewById<CustomTextViewOpenSansRegularFont>(R.id.tv_celsius), false)
        }

        // The list reads the unit through getTemperatureUnit, so it has to be redrawn after the
        // field changes.
        weatherItemAdapter.notifyDataSetChanged()
        // Re-renders the thumbnail from the last icon and temperature, so the badge follows the
        // toggle without a new fetch.
        applyTemperatureUnitAndShow(icon, temperatureValue, temperatureUnit)
    }

    /**
     * Closes the drawer, then, only when the premium feature flag is on, starts the billing screen
     * through an implicit intent with the origin in "from_screen"; if the launch throws, nothing
     * further happens.
     */
    private fun openBillingScreen(source: String) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers()
        }
        // The flag is read from remote config on every call, so the check follows whatever values
        // were last activated.
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_premium_feature")) {
            try {
                val fIntent = Intent()
                fIntent.putExtra("from_screen", source)
                // The action is the app's package name followed by ".action_billing_screen".
                fIntent.setAction(context.getPackageName() + ".action_billing_screen")
                sidebarHost.activity().startActivity(fIntent)
            } catch (ex: Exception) {

            }
        }
    }

    /**
     * On return to the screen: asks for location again if it is off, then, with a network, either
     * takes a fresh location reading for the current-location city or falls back to the day and
     * interval based refresh.
     */
    override fun onResume() {
        // With location services disabled, the tracker is asked to handle the request with its
        // second flag set, which differs from the passive request used below.
        if (!locationTracker?.isLocationEnabled()!!) {
            locationTracker?.handleLocationRequest(false, true)
        }

        if (sidebarHost.isNetworkAvailable()) {

            // A fresh location is requested only when the shown city is non-empty and the drawer
            // controller marks it as the device's current location; a saved or searched city is
            // refreshed by time rules instead.
            if (city != null && city!!.length > 0 && navigationDrawerHelper.isCurrentLocation(city!!)) {
                // The request is posted, so it runs after the current resume pass finishes rather
                // than inside it.
                if (locationTracker?.isLocationEnabled()!!) {
                    Handler().post(object : Runnable {
                        override fun run() {
                            locationTracker?.handleLocationRequest(false, false)
                        }
                    })
                } else {
                    // Location disabled, so the stored coordinates are refreshed instead of
                    // waiting for a new reading.
                    refreshOnResume()
                }
            } else {
                refreshOnResume()
            }
        }
    }

    /**
     * Starts loading the radar and news interstitials, then sets the "feature_flg_refresh"
     * preference once when premium features are enabled.
     */
    override fun preloadInterstitialAds() {
        val liveRadarClickUnit = FirebaseRemoteConfig.getInstance().getString("live_radar_click_interstitial_ad_unit_id")
        loadInterstitialAdInternal(liveRadarClickUnit, "sidebar_radar_click")

        val sidebarNewsClickUnit = FirebaseRemoteConfig.getInstance().getString("sidebar_news_click_interstitial_ad_unit_id")
        loadInterstitialAdInternal(sidebarNewsClickUnit, "sidebar_weather_news")

        // The preference is written only while it is still false, so repeated calls leave it set
        // to true.
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_premium_feature")) {
            if (!AppPreferences2.fromContext(sidebarHost.activity()).getBoolean("feature_flg_refresh", false)) {
                AppPreferences2.fromContext(sidebarHost.activity()).putBoolean("feature_flg_refresh", true)
            }
        }
    }

    /**
     * Passive location request; the reading returns through the listener installed in
     * setSidebarHost.
     */
    private fun requestLocationUpdate() {
        locationTracker?.handleLocationRequest(false, false)
    }

    /**
     * Undoes what setSidebarHost registered, so it must only run after a host was attached.
     */
    override fun onDestroy() {
        TouchRegionTracker.destroy()
        // Time-tick and system-broadcast receivers were registered on the activity; the same
        // broadcastReceiver was also registered with the local manager and is removed there too.
        sidebarHost.activity().unregisterReceiver(timeTickerReceiver)
        sidebarHost.activity().unregisterReceiver(broadcastReceiver)
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }

    /**
     * The sidebar content is this layout itself.
     */
    override fun getView(): View = this

    /**
     * Forces the thumbnail to 73 by 69 dp on every call, creating layout params the first time
     * because the thumbnail was inflated without a parent.
     */
    override fun getThumbnailView(): View {
        var lp = thumbnailView.layoutParams
        if (lp == null) {
            lp = ViewGroup.LayoutParams(DensityUtils.dpToPx(73), DensityUtils.dpToPx(69))
        } else {
            lp.width = DensityUtils.dpToPx(73)
            lp.height = DensityUtils.dpToPx(69)
        }
        thumbnailView.layoutParams = lp
        return thumbnailView
    }

    /**
     * Forwards touches to the host unless the drawer is open or the touch falls inside a region
     * tracked by TouchRegionTracker, and passes events to child views only when the sidebar is
     * almost fully open.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        // Forwarding is skipped while the drawer is open, so drawer gestures stay inside this
        // view.
        val handleTouch = !drawerLayout.isDrawerOpen(GravityCompat.START) && !TouchRegionTracker.isTouchInside(ev)
        if (handleTouch) {
            swipe_to_refresh.suppressLayout(true)
            sidebarHost.forwardTouch(ev)
        }

        swipe_to_refresh.suppressLayout(false)
        // The threshold is the screen width minus 20 px: on a 1080 px screen, offsets of 1060 and
        // up dispatch normally, and anything smaller reports the event as handled without reaching
        // children.
        return if (scrollOffset >= screenWidth - 20) {
            super.dispatchTouchEvent(ev)
        } else {
            true
        }
    }

    /**
     * Records the slide offset and freezes the weather list's layout until the offset reaches
     * screenWidth - 20, using the same threshold as dispatchTouchEvent.
     */
    override fun onSlideOffset(offset: Float) {
        super.onSlideOffset(offset)
        scrollOffset = offset
        if (offset >= screenWidth - 20) {
            rv_weather.suppressLayout(false)
        } else {
            rv_weather.suppressLayout(true)
        }
    }

    /**
     * Data from an earlier calendar day gets the full refresh, which includes news and the IP
     * fallback; same-day data is refreshed only if the configured interval has passed.
     */
    private fun refreshOnResume() {
        if (!WeatherUtils.isSameDay(Date(lastUpdateTime), Date(System.currentTimeMillis()))) {
            callRefreshWeather()
        } else {
            refreshIfDue()
        }
    }

    /**
     * Dispatches results by request/result code pairs: search results (100/101), location settings
     * (22321), returning from a web screen (102/103) and leaving the radar screen (104/105).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // The search screen returns a "locations" extra whose value list holds latitude at index 0
        // and longitude at index 1, plus an address.
        if (requestCode == 100 && resultCode == 101) {
            if (data != null && data.hasExtra("locations")) {

                // The picked place is kept in locations and flagged through hasMultipleLocations;
                // the weather observer saves it and shows its address as the city once its weather
                // arrives.
                locations = data.getSerializableExtra("locations") as Locations

                // Only a value list longer than one entry is used, which guarantees both the
                // latitude and longitude indices exist.
                if (locations?.value?.size!! > 1) {
                    refreshing = false
                    hasMultipleLocations = true
                    locations?.apply {
                        if (sidebarHost.isNetworkAvailable()) {
                            callFetchWeatherFor(value[0].toDouble(), value[1].toDouble())
                        }
                        setConnectionVisible(!sidebarHost.isNetworkAvailable())
                    }
                }
            }
        } else if (requestCode == 22321) {
            // Back from the location settings screen, a location reading is requested again.
            requestLocationUpdate()
        } else if (requestCode == 102 && resultCode == 103) {
            // Opens the URL that was waiting, unless it was the radar marker, then clears it so it
            // cannot open twice.
            if (pendingUrl != sidebarHost.activity().getString(R.string.live_radar)) {
                pendingUrl?.let { openFullScreenUrl(sidebarHost.activity(), it, interstitialShown) }
            }
            pendingUrl = null

        } else if (requestCode == 104 && resultCode == 105) {
            // One second after leaving the radar screen, and only when the exit-interstitial flag
            // is on, the radar interstitial is shown and an ad-opportunity event is logged off the
            // main thread.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    if (FirebaseRemoteConfig.getInstance().getBoolean("enable_radar_exit_interstitial")) {
                        val adUnit = FirebaseRemoteConfig.getInstance().getString("live_radar_click_interstitial_ad_unit_id")
                        showInterstitialOrOpen(adUnit, sidebarHost.activity().getString(R.string.live_radar))
                        BackgroundExecutor2.get().submit(Runnable { if (isAdEnabled(adUnit)) Analytics.log(AnalyticsEvent.create("ad_opportunity").put("ad_source", "sidebar_radar_click").put("ad_unit_id", adUnit).put("event_label", 0)) })
                    }
                }
            }, 1000)

        }
    }

    /**
     * Handles the location permission result for request code 13: hides or shows the accuracy
     * banner, logs the outcome and stores the current rationale state for the next result.
     */
    override fun onRequestPermissionsResult(requestCode: Int, grantedPermissions: Array<String>?) {
        if (requestCode == 13) {
            if (!FirebaseRemoteConfig.getInstance().getBoolean("early_location_prompt")) {
                requestLocationUpdate()
            }
            // Read before the stored value is overwritten at the end, so the code can compare the
            // previous rationale state with the current one.
            val showRationalDialog = ActivityCompat.shouldShowRequestPermissionRationale(sidebarHost.activity(), Manifest.permission.ACCESS_FINE_LOCATION)

            // Only acts when the first permission in the array is fine location; the actual grant
            // is then checked against the system rather than taken from the array.
            if (grantedPermissions!!.isNotEmpty() && Manifest.permission.ACCESS_FINE_LOCATION.equals(grantedPermissions[0], ignoreCase = false)) {
                if (ActivityCompat.checkSelfPermission(
                                context,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                ) {
                    setAccurateLocationAlertVisibility(View.GONE)
                    sidebarHost.logEvent("location_granted", emptyMap())
                } else {
                    // Rationale previously true and now false means the user picked "don't ask
                    // again", so the banner is hidden; previously false and now true means a plain
                    // denial, so the banner is shown.
                    if (AppPreferences2.fromContext(context).getBoolean("request_permission_rational_value", false) && !showRationalDialog) {
                        setAccurateLocationAlertVisibility(View.GONE)
                    } else if (!AppPreferences2.fromContext(context).getBoolean("request_permission_rational_value", false) && showRationalDialog) {
                        setAccurateLocationAlertVisibility(View.VISIBLE)
                    }

                    sidebarHost.logEvent("location_denied", emptyMap())
                }
            }
            // Stores this call's rationale state for the comparison made on the next result.
            AppPreferences2.fromContext(context).putBoolean("request_permission_rational_value", showRationalDialog)
            // Denied with no rationale left counts as a permanent denial for analytics.
            if (!showRationalDialog && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                sidebarHost.logEvent("location_denied_never_ask", null)
            }
        }
    }

    /**
     * Pads the root with the status bar height at the top and the navigation bar height at the
     * bottom each time insets are applied, and passes the insets on unchanged.
     */
    fun setStatusNavigationBarPadding(rootView: ViewGroup) {
        rootView.setOnApplyWindowInsetsListener(object : View.OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
                rootView.setPadding(0, insets.systemWindowInsetTop, 0, insets.systemWindowInsetBottom)
                return insets
            }
        })
    }

    /**
     * Main setup, run after init: binds the host, registers receivers, replaces the location
     * helper, injects and builds the view models, starts the first fetch, builds the drawer
     * controller, attaches observers and schedules ad loading; each step relies on the ones before
     * it.
     */
    override fun setSidebarHost(host: SidebarHost) {
        this.sidebarHost = host
        AdManager.setSidebarHost(host)
        // Uses the full display width from system resources, which the slide-offset threshold in
        // dispatchTouchEvent and onSlideOffset is based on.
        screenWidth = Resources.getSystem().displayMetrics.widthPixels

        // leave room under the footer while the rate-us group is shown
        if (sidebarHost.hasBottomBar()) {
            // Only the two known footer binding types carry a rate-us group; any other binding
            // counts as not visible.
            val isRateUsVisible = findViewById<DrawerFooterView>(R.id.drawer_footer).binding.let {
                when (it) {
                    is PrivacyTermsBaseBinding -> it.groupRateUs.visibility == View.VISIBLE
                    is RateUsBaseBinding -> it.groupRateUs.visibility == View.VISIBLE
                    else -> false
                }
            }
            if (isRateUsVisible) {
                (findViewById<DrawerFooterView>(R.id.drawer_footer).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 40.dpToPx()
            }
        }

        // System broadcasts for premium changes, alerts and submitted ratings are registered as
        // not exported, so only the app itself can deliver them.
        val actions = IntentFilter()
        actions.addAction(premiumUpdateAction)
        actions.addAction(alertAction)
        actions.addAction(ratingReviewAction)
        ContextCompat.registerReceiver(sidebarHost.activity(), broadcastReceiver, actions, ContextCompat.RECEIVER_NOT_EXPORTED)
        // Reward reclaim and claim events arrive through the local broadcast manager.
        val lbActions = IntentFilter()
        lbActions.addAction("action_reward_reclaim")
        lbActions.addAction("ACTION_REWARD_CLAIMED")
        localBroadcastManager.registerReceiver(broadcastReceiver, lbActions)

        // Seeds the premium flag before the drawer or adapters read it.
        premiumStatus.set(BillingManager.isPremium())

        // A helper left from an earlier host has its location task cancelled and destroyed before
        // being replaced.
        locationTracker?.apply {
            activeLocationClient.locationTask.cancel()
            activeLocationClient.locationTask.onDestroy()
        }

        // The new helper is bound to this host; its listener below becomes the only route for
        // location readings.
        this.locationTracker = LocationHelper(sidebarHost)

        // Installed before any request is made, so the first reading cannot be lost.
        this.locationTracker?.listener = object : LocationHelper.LocationListener {

            // A null location only updates the request time; a real one is saved, named and
            // fetched.
            override fun onLocationReceived(location: Location?) {
                lastRequestTime = System.currentTimeMillis()
                location?.let {
                    mLocation = it
                    setAccurateLocationAlertVisibility(View.GONE)
                    // The fix becomes the shown and saved place, named by the geocoder.
                    val name = WeatherUtils.getLocationName(context, it.latitude, it.longitude)
                    saveLocation(it.latitude, it.longitude, name)
                    setCity(name)
                    callFetchWeatherFor(it.latitude, it.longitude)
                }
            }

            // Location errors show the no-connection banner and hide the accuracy banner.
            override fun onError(errorMessage: String) {
                setConnectionVisible(true)
                setAccurateLocationAlertVisibility(View.GONE)
            }

            override fun onPermissionDenied() {

            }

        }

        // Losing the network shows the offline banner; regaining it hides the banner with GONE.
        sidebarHost.addNetworkListener(object : SidebarHost.NetworkStateListener {
            override fun onConnected(connected: Boolean) {
                if (!connected) {
                    setConnectionVisible(true)
                    setAccurateLocationAlertVisibility(View.GONE)
                } else {
                    setNoInternetVisibility(View.GONE)
                }
            }
        })

        if (sidebarHost.isAnimating()) thumbnailTouchHeight += 40

        // The inset padding is applied to the drawer layout, not to this view.
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        setStatusNavigationBarPadding(drawerLayout)

        // Injection fills viewModelFactory, which the WeatherHomeViewModel lookup below depends
        // on.
        DaggerWeatherComponent
                .builder()
                .setContextModule(AppContextModule(context))
                .build()
                .inject(this)

        // Both view models are scoped to the host activity, so they outlive this view and are
        // shared with anything else using that activity.
        billingViewModel = ViewModelProviders.of(sidebarHost.activity()).get(BillingViewModel::class.java)

        homeViewModel = ViewModelProvider(sidebarHost.activity(), viewModelFactory)
                .get(WeatherHomeViewModel::class.java)

        // The first fetch runs only when online: without location services it goes through the IP
        // look-up, otherwise through the last saved coordinates.
        if (sidebarHost.isNetworkAvailable()) {

            if (!locationTracker?.isLocationEnabled()!!) {
                homeViewModel.fetchIpLocation()
            } else {
                // These preference keys are written by saveLocation, so this restores the last
                // place shown.
                latitude = AppPreferences2.fromContext(context).getDouble("previous_latitude")
                longitude = AppPreferences2.fromContext(context).getDouble("previous_longitude")
                city = AppPreferences2.fromContext(context).getString("city", "")
                // A zero in either coordinate counts as no saved location, and then no weather
                // fetch starts here.
                if (latitude != null && latitude!! != 0.0 && longitude != null && longitude!! != 0.0) homeViewModel.getWeatherData(latitude!!, longitude!!)
            }
            // News is fetched on every online start, whichever route the weather took.
            homeViewModel.getNewsData()
            sidebarHost.markEvent("lm_ip")
        }

        setConnectionVisible(!sidebarHost.isNetworkAvailable())

        // The drawer's controller exists before the observers below can hand it saved addresses.
        navigationDrawerHelper = AddressControllerFactory.create(sidebarHost.activity(),
                nav_view, menu_recycler,
                object : AddressListController.AddressCallback {

                    /**
                     * If the same location is selected Do not fetch the weather data
                     */
                    override fun onLocationSelected(latitude: Double, longitude: Double, city: String) {
                        // Closing the drawer and logging happen even when the selected place is
                        // already shown.
                        drawerLayout.closeDrawers()
                        Analytics.log(AnalyticsEvent.create("sidebar-close"))
                        // Exact Double equality with the current coordinates skips the refetch;
                        // any other place is saved, shown and fetched.
                        if (latitude == this@WeatherView.latitude && longitude == this@WeatherView.longitude) {
                            return
                        }

                        saveLocation(latitude, longitude, city)
                        setCity(city)
                        callFetchWeatherFor(latitude, longitude)
                        weatherItemAdapter.reloadRows()
                        // The scroll to the top is posted so it runs after the row reload has been
                        // applied.
                        findViewById<RecyclerView>(R.id.rv_weather).post(object : java.lang.Runnable {
                            override fun run() {
                                findViewById<RecyclerView>(R.id.rv_weather).smoothScrollToPosition(0)
                            }
                        })
                    }

                    // The tracker request here uses both flags set, the same as
                    // onEnableLocationClicked.
                    override fun onAddClicked() {
                        drawerLayout.closeDrawers()
                        locationTracker?.handleLocationRequest(true, true)
                    }

                    // Only the analytics event name depends on the variant; every variant opens
                    // location search.
                    override fun onManageClicked() {
                        if (featureVariant == 1) {
                            Analytics.log(AnalyticsEvent.create("add_location_option_one_click"))
                        } else if (featureVariant == 2) {
                            Analytics.log(AnalyticsEvent.create("add_location_option_two_click"))
                        }
                        LocationSearchActivity.start(sidebarHost.activity())
                        // Closing is posted so the drawer closes after the search screen has been
                        // started.
                        drawerLayout.post(java.lang.Runnable { drawerLayout.closeDrawers() })

                    }

                    // Deletes locally, then syncs with the server when a user token exists.
                    override fun onAddressRemoved(address: SavedLocation) {
                        homeViewModel.deleteLocation(address)
                        loadAddresses()
                    }

                    override fun onAddressUpdated(address: SavedLocation) {
                        homeViewModel.updateLocation(address)
                    }

                    // Premium users are sent to the Play subscription page, everyone else to the
                    // remove-ads purchase flow.
                    override fun onPremiumPromoClicked() {
                        if (premiumStatus.get()) {
                            openManageSubscription()
                        } else {
                            onRemoveAdsClicked()
                        }
                    }

                    override fun onSettingsClicked() {
                        drawerLayout.closeDrawers()
                    }

                    override fun getUserPremiumStatus(): Boolean {
                        return premiumStatus.get()
                    }
                })

        // Loads stored addresses, which arrive through savedAddresses below.
        homeViewModel.getAllLocations()

        // The view model's loading state drives the refresh icon animation.
        homeViewModel.isLoading.observe(sidebarHost.activity(), Observer<Boolean> {
            setRefreshing(it)
        })

        // Each new address list replaces the drawer entries, using the premium flag as it stands
        // at that moment.
        homeViewModel.savedAddresses.observe(sidebarHost.activity(), Observer<List<SavedLocation>> {
            navigationDrawerHelper.setAddresses(it, premiumStatus.get())
        })

        homeViewModel.newsResult.observe(sidebarHost.activity(), Observer<NewsResponse> {
            weatherItemAdapter.setNews(it)
        })

        // The IP look-up gives the city and its "lat,long": the weather is fetched for them.
        homeViewModel.ipLocation.observe(sidebarHost.activity(), Observer<Result2<GeoCodeResponse?>> { result ->
            val geo = result.data?.geoLocation ?: return@Observer
            // For example "40.7,-74.0" splits to 40.7 at index 0 and -74.0 at index 1; a missing
            // geolocation or missing string ends the handler without doing anything.
            val latLng = geo.latLongString?.split(",") ?: return@Observer
            val ipCity = WeatherUtils.capitalizeWords(geo.city ?: "")
            saveLocation(latLng[0].toDouble(), latLng[1].toDouble(), ipCity)
            setCity(ipCity)
            callFetchWeatherFor(latLng[0].toDouble(), latLng[1].toDouble())
        })

        // Successful results update the time zone, the header, the list, the thumbnail and the
        // saved location; errors stop the spinner and show the offline banner; other statuses are
        // ignored.
        homeViewModel.weatherResult.observe(sidebarHost.activity(), Observer<Result2<WeatherInfoResponse?>> { result ->
            when (result.status) {
                Result2.Status2.SUCCESS -> result.data?.let {
                    // Resets the timestamp that refreshIfDue, refreshOnResume and the time-tick
                    // label use.
                    lastUpdateTime = System.currentTimeMillis()
                    TimeZoneManager.setTimeZoneId(it.timezone)
                    // A location picked in the search screen becomes the shown one once its weather is in.
                    if (hasMultipleLocations) {
                        hasMultipleLocations = false
                        locations?.let { l -> saveLocation(l.value[0].toDouble(), l.value[1].toDouble(), WeatherUtils.capitalizeWords(l.address)) }
                        setCity(WeatherUtils.capitalizeWords(locations?.address ?: ""))
                    }
                    onWeatherLoaded(it)
                    addSavedLocation(it.currently.temperature, it.currently.icon)
                }
                // Any fetch error is shown as the no-connection banner.
                Result2.Status2.ERROR -> {
                    setRefreshing(false)
                    setConnectionVisible(true)
                }
                else -> {}
            }
        })

        // Caches the products that onRemoveAdsClicked searches for the yearly plan.
        billingViewModel.skuDetailsData.observe(sidebarHost.activity(), Observer<List<BillingOption>> {
            subscriptionProducts = it
        })

        // Any purchase result, success or not, hides the progress overlay.
        billingViewModel.purchaseResult.observe(sidebarHost.activity(), Observer<BillingResult> {
            hideProgress()
        })

        billingViewModel.connectionState.observe(sidebarHost.activity(), Observer<BillingClientResponse> {
        })

        // The overlay is also hidden once the billing client reports Connected.
        billingViewModel.billingState.observe(sidebarHost.activity(), Observer<BillingRepository.ConnectionState> {
            if (it == BillingRepository.ConnectionState.Connected) {
                hideProgress()
            }
        })

        // The tick arrives once a minute and refreshes the last-updated label.
        sidebarHost.activity().registerReceiver(timeTickerReceiver, IntentFilter(Intent.ACTION_TIME_TICK))

        // load interstitial ads for live radar and sidebar news items
        Handler().postDelayed({
            val adUnit = FirebaseRemoteConfig.getInstance().getString("live_radar_click_interstitial_ad_unit_id")
            loadInterstitialAdInternal(adUnit, "sidebar_radar_click")
            val newsClickUnit = FirebaseRemoteConfig.getInstance().getString("sidebar_news_click_interstitial_ad_unit_id")
            loadInterstitialAdInternal(newsClickUnit, "sidebar_weather_news")
            // Also preloads the rewarded ad that unlocks the extra forecast, in the same deferred
            // step as the interstitials.
            RewardAdManager.loadRewardedAd(sidebarHost.activity(), RewardType.ADDITIONAL_FORECAST_REWARD.adUnitId)
        }, 200)

        // Reapplies the current unit now that the drawer controller exists, so the footer and
        // drawer match the stored field.
        applyTemperatureUnit(temperatureUnit == sidebarHost.activity().getString(R.string.celsius_))
    }

    /**
     * When the radar shortcut is enabled, adds a launcher shortcut that reopens this activity with
     * a sidebar action that onNewIntent handles.
     */
    override fun onCreateShortcuts() {
        super.onCreateShortcuts()
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_radar_shortcut")) {
            // The intent's action and its "sidebar_action" extra are what onNewIntent matches on.
            val radar = Intent(sidebarHost.activity(), sidebarHost.activity().javaClass)
            radar.action = "com.android.launcher.action_sidebar_handler"
            radar.putExtra("sidebar_action", "radar_icon_click")
            val shortcutName = sidebarHost.activity().getString(R.string.live_radar)

            val drawable = ContextCompat.getDrawable(sidebarHost.activity(), R.mipmap.ic_radar_shortcut)!!
            // The shortcut icon is always a square bitmap of 300 px per side.
            val width = 300
            val bitmap = if (drawable is BitmapDrawable) {
                val bitmapDrawable: BitmapDrawable = drawable
                // A BitmapDrawable already exactly 300 by 300 is used as is; any other size is
                // scaled with filtering.
                if (width == bitmapDrawable.intrinsicWidth && width == bitmapDrawable.intrinsicHeight) {
                    bitmapDrawable.bitmap
                } else {
                    Bitmap.createScaledBitmap(bitmapDrawable.bitmap, width, width, true)
                }
            } else {
                // Other drawable types are drawn into a new ARGB_8888 bitmap.
                val bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
                val rectBackup = drawable.bounds
                val left = rectBackup.left
                val top = rectBackup.top
                val right = rectBackup.right
                val bottom = rectBackup.bottom
                // The drawable's bounds are changed only for drawing and restored straight after,
                // so other users of the same drawable keep their layout.
                drawable.setBounds(0, 0, width, width)
                drawable.draw(Canvas(bitmap))
                drawable.setBounds(left, top, right, bottom)
                bitmap
            }
            sidebarHost.addShortcut(radar, shortcutName, bitmap)
        }
    }

    /**
     * Every weather fetch goes through here so the host gets a "fetch-start" mark for each one.
     */
    private fun callFetchWeatherFor(lat: Double, lng: Double) {
        homeViewModel.getWeatherData(lat, lng)
        sidebarHost.markEvent("fetch-start")
    }

    /**
     * Picks the source: stored coordinates when no search result is pending, the pending search
     * coordinates, or an IP look-up when neither exists; news is refetched too, and the offline
     * banner follows connectivity.
     */
    private fun callRefreshWeather() {
        if (sidebarHost.isNetworkAvailable()) {
            if (latitude != null && longitude != null && !hasMultipleLocations) {
                callFetchWeatherFor(latitude!!, longitude!!)
            } else if (hasMultipleLocations) {
                locations?.let {
                    callFetchWeatherFor(it.value[0].toDouble(), it.value[1].toDouble())
                }
            } else {
                homeViewModel.fetchIpLocation()
                sidebarHost.markEvent("lm_ip")
            }
            // News is refetched whichever weather source was used.
            homeViewModel.getNewsData()
        }
        // Runs even when offline, so the banner appears without a fetch.
        setConnectionVisible(!sidebarHost.isNetworkAvailable())
    }

    /**
     * Called repeatedly while the card is up: calls one to three raise refreshCount to 3, and the
     * fourth hides the card and resets the count; each call with true also reloads the rows.
     */
    override fun setCardVisible(visible: Boolean) {
        if (visible) {
            if (refreshCount >= 3) {
                setCardVisibleInternal(false)
                refreshCount = 0
            } else {
                refreshCount++
            }
            weatherItemAdapter.reloadRows()
        }
    }

    /**
     * No-op when the state already matches; showing the card restarts the counter used by
     * setCardVisible.
     */
    private fun setCardVisibleInternal(visible: Boolean) {
        if (cardVisible.get() == visible) return

        cardVisible.set(visible)

        if (visible) {
            refreshCount = 0
            weatherItemAdapter.showAlert()
        } else {
            weatherItemAdapter.hideAlert()
        }
    }

    /**
     * Radar taps go through the ad-or-open logic, and the variant-specific event name is logged
     * off the main thread.
     */
    override fun onRadarClicked(radar: RadarItem) {
        callShowRadarAd()
        BackgroundExecutor2.get().submit(Runnable {
            Analytics.log(
                    AnalyticsEvent.create(
                            if (featureVariant == 1) "radar_click_option_one_click" else if (featureVariant == 2) "radar_click_option_two_click" else "radar_click"
                    ))
        })
    }

    /**
     * With the exit-interstitial flag on, the radar opens for a result and the ad comes after it
     * closes; with the flag off, any loaded interstitial is shown before the radar opens.
     */
    private fun callShowRadarAd() {
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_radar_exit_interstitial")) {
            WeatherRadarActivity.startForResult(sidebarHost.activity())
            return
        } else {
            val adUnit = FirebaseRemoteConfig.getInstance().getString("live_radar_click_interstitial_ad_unit_id")
            showInterstitialOrOpen(adUnit, sidebarHost.activity().getString(R.string.live_radar))
            BackgroundExecutor2.get().submit(Runnable { if (isAdEnabled(adUnit)) Analytics.log(AnalyticsEvent.create("ad_opportunity").put("ad_source", "sidebar_radar_click").put("ad_unit_id", adUnit).put("event_label", 0)) })
        }
    }

    /**
     * An alert card tap opens the stored alert page; other sources use the rewarded-ad dialog when
     * enabled, and the billing screen otherwise.
     */
    override fun onUnlockForecastClicked(source: String) {
        this.source = source
        // The alert card's tap opens the alert it shows.
        if (source == "weather_alert" && alertUrl != null) {
            sidebarHost.activity().startActivity(Intent(context, WeatherLiveAlertActivity::class.java).putExtra("url", alertUrl))
            return
        }
        if (FirebaseRemoteConfig.getInstance().getBoolean("rewarded_ads_enable")) {
            RewardAdManager.showRewardDialog(sidebarHost.activity(), RewardType.ADDITIONAL_FORECAST_REWARD.adUnitId, RewardType.ADDITIONAL_FORECAST_REWARD, "additional_24hr_forecast")
        } else {
            openBillingScreen(source)
        }
    }

    /**
     * Shares the app itself, as the drawer's share entry does, under a different analytics event.
     */
    override fun onShareForecast() {
        WeatherUtils.shareApp(sidebarHost.activity())
        Analytics.log(AnalyticsEvent.create("share_forecast"))
    }

    override fun getUserPremiumStatus(): Boolean {
        return premiumStatus.get()
    }

    /**
     * Returns the unit symbol string, not a boolean, so callers compare it with the resource
     * strings.
     */
    override fun getTemperatureUnit(): String {
        return temperatureUnit
    }

    /**
     * Handles the radar shortcut; any other or missing "sidebar_action" is ignored.
     */
    override fun onNewIntent(intent: Intent) {
        val sidebarAction = intent.getStringExtra("sidebar_action")
        if (sidebarAction != null) {
            when (sidebarAction) {
                "radar_icon_click" -> {
                    // With the exit interstitial off, the radar waits one second before the
                    // ad-or-open path runs; with it on, the radar starts straight away.
                    val delay = if (!FirebaseRemoteConfig.getInstance().getBoolean("enable_radar_exit_interstitial")) 1000L else 0L
                    Handler().postDelayed(object : java.lang.Runnable {
                        override fun run() {
                            callShowRadarAd()
                        }
                    }, delay)
                    Analytics.log(AnalyticsEvent.create("radar_shortcut_click"))
                }
            }
        }
    }

    /**
     * Hiding is delayed 200 ms and skipped when the overlay is already GONE.
     */
    private fun hideProgress() {
        if (progress_container.visibility == GONE) return
        progress_container.postDelayed({ progress_container.visibility = GONE }, 200)
    }

    /**
     * With premium enabled, either opens the upsell screen or starts a yearly subscription
     * purchase directly.
     */
    override fun onRemoveAdsClicked() {
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_premium_feature")) {
            if (FirebaseRemoteConfig.getInstance().getBoolean("enable_upsell_lander_flow")) {
                openBillingScreen("remove_ads")
                return
            }
            // Starts a fresh SKU query; the purchase below uses only what subscriptionProducts
            // already holds from the skuDetailsData observer.
            billingViewModel.querySkuDetails(WeatherUtils.getBillingProductIds(), "subs")
            if (subscriptionProducts != null && subscriptionProducts!!.isNotEmpty()) {
                // Only a yearly product from the cached list is bought; without one nothing
                // visible happens.
                val skuDetails = SubscriptionPeriod.findMatchingSkuDetails(SubscriptionPeriod.YEARLY, subscriptionProducts!!)
                if (null != skuDetails) {
                    progress_container.visibility = VISIBLE
                    billingViewModel.startPurchase(sidebarHost.activity(), skuDetails, "remove_ads")
                }

            }
        }
    }

    override fun onEnableLocationClicked() {
        drawerLayout.closeDrawers()
        locationTracker?.handleLocationRequest(true, true)
    }

    /**
     * Ad permission is decided by the host.
     */
    override fun canShowAds(): Boolean {
        return sidebarHost.canShowAds()
    }

    /**
     * Opens the Play subscription management page for the current SKU and this package, and shows
     * a toast when no app can handle the link.
     */
    private fun openManageSubscription() {
        try {
            val link = String.format(subscriptionUrlFormat, BillingManager.getSubscriptionSku(), context.packageName)
            sidebarHost.activity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            sidebarHost.logEvent("manage_subscription_click", HashMap())
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(sidebarHost.activity(), "Google Play store not found", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Applies a successful weather response: hides the offline banner and the progress indicators,
     * loads the background image for the current icon, feeds the list and stores icon and
     * temperature for later unit changes.
     */
    private fun onWeatherLoaded(weatherInfoResponse: WeatherInfoResponse) {

        if (no_internet_container.visibility == View.VISIBLE) {
            no_internet_container.visibility = View.GONE
        }
        swipe_to_refresh.isRefreshing = false
        hideProgress()
        val backgroundUrl = WeatherIconMapper.getBackgroundImage(weatherInfoResponse.currently.icon)
        iv_background.loadImageAsync(backgroundUrl)
        // The stored icon and temperature let applyTemperatureUnit redraw the thumbnail without
        // another fetch.
        weatherItemAdapter.setWeatherInfo(weatherInfoResponse)
        icon = weatherInfoResponse.currently.icon
        temperatureValue = weatherInfoResponse.currently.temperature
        applyTemperatureUnitAndShow(weatherInfoResponse.currently.icon, weatherInfoResponse.currently.temperature, temperatureUnit)
    }

    /**
     * Every tap raises the counter; the tap that reaches the remote-config maximum goes through an
     * interstitial and resets the counter, and all other taps open the article directly.
     */
    override fun onNewsClicked(newsFeed: NewsFeed) {
        newsClickCount++
        val newsAdMax = FirebaseRemoteConfig.getInstance().getLong("sidebar_news_click_interstitial_ad_max_count").toInt()
        // With a maximum of 3, taps one and two open directly and the third shows the ad; a
        // maximum of 0 or less never matches, since the counter is at least 1 here.
        if (newsClickCount == newsAdMax) {
            val adUnit = FirebaseRemoteConfig.getInstance().getString("sidebar_news_click_interstitial_ad_unit_id")
            newsFeed.targetUrl?.let {
                showInterstitialOrOpen(adUnit, it)
            }
            newsClickCount = 0
            BackgroundExecutor2.get().submit(Runnable { if (isAdEnabled(adUnit)) Analytics.log(AnalyticsEvent.create("ad_opportunity").put("ad_source", "sidebar_weather_news").put("ad_unit_id", adUnit).put("event_label", newsAdMax)) })
        } else {
            // Articles without a target URL are counted but nothing opens.
            newsFeed.targetUrl?.let { openFullScreenUrl(sidebarHost.activity(), it, false) }
        }
        Analytics.log(AnalyticsEvent.create(
                if (featureVariant == 1) "news_option_one_click" else if (featureVariant == 2) "news_option_two_click" else "news_clicked"
        ))

    }

    /**
     * Creates or reuses the cached InterstitialAd for a unit and starts a load, skipping empty or
     * disabled units and loads already in progress.
     */
    private fun loadInterstitialAdInternal(adUnitId: String, adSource: String) {
        if (TextUtils.isEmpty(adUnitId) || !isAdEnabled(adUnitId)) return
        // The listener is attached only when the ad is first created, so it keeps the adSource
        // passed on that first call.
        var ad: InterstitialAd? = adCache[adUnitId]

        if (ad == null) {
            ad = InterstitialAd(sidebarHost.activity())
            ad.adUnitId = adUnitId
            ad.adListener = object : AdListener() {
                // After the ad closes, a waiting URL or radar target opens unless the host is
                // pinned, and the ad is reloaded for the next use.
                override fun onAdClosed() {
                    super.onAdClosed()
                    // When the host is pinned, pendingUrl is kept rather than cleared.
                    if (!sidebarHost.isPinned()) {
                        // The radar marker opens the radar screen only when the exit-interstitial
                        // flag is off, since otherwise the radar was already open before the ad.
                        pendingUrl?.also { pr ->
                            if (pendingUrl == sidebarHost.activity().getString(R.string.live_radar)) {
                                if (!FirebaseRemoteConfig.getInstance().getBoolean("enable_radar_exit_interstitial")) {
                                    WeatherRadarActivity.start(sidebarHost.activity())
                                }
                            } else openFullScreenUrl(sidebarHost.activity(), pr, interstitialShown)
                        }
                        pendingUrl = null
                    }
                    loadInterstitialAdInternal(adUnitId, adSource)
                    logAdEvent("dfp_ad_closed", adSource, adUnitId)
                }

                // Retries while the shared counter is 0 to 3, so four failures in a row each
                // trigger a reload and the fifth stops until some load succeeds.
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    if (adFailureCount <= 3) {
                        adFailureCount += 1
                        loadInterstitialAdInternal(adUnitId, adSource)
                    }
                    logAdEvent("dfp_ad_failed", adSource, adUnitId, errorCode)
                }

                // Hides the sidebar while the ad is on screen and logs the impression off the main
                // thread.
                override fun onAdOpened() {
                    super.onAdOpened()
                    sidebarHost.hide()
                    BackgroundExecutor2.get().submit(Runnable {
                        logAdEvent("dfp_ad_opened", adSource, adUnitId)
                        logAdEvent("interstitial_opened", adSource, adUnitId)
                        Analytics.log(AnalyticsEvent.create("Display_Ad_Impression").put("ad_source", adSource).put("interstitial", java.lang.Boolean.TRUE).put("ad_unit_id", adUnitId).put("apid", RemoteConfigHelper.getString("dfp_apid")))
                    })
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    logAdEvent("dfp_ad_loaded", adSource, adUnitId)
                    // A successful load resets the shared retry budget for every unit.
                    adFailureCount = 0
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    logAdEvent("dfp_ad_clicked", adSource, adUnitId)
                }
            }
            adCache[adUnitId] = ad
        }

        // A load already in flight is not restarted.
        if (ad.isLoading) return

        val adRequest = AdRequest.Builder().build()

        ad.loadAd(adRequest)
    }

    /**
     * Only the three configured unit ids are recognised, each gated by its own remote-config flag
     * through the host; any other id returns false.
     */
    fun isAdEnabled(adUnitId: String): Boolean {
        return when (adUnitId) {
            FirebaseRemoteConfig.getInstance().getString("live_radar_click_interstitial_ad_unit_id") -> sidebarHost.shouldShowAd(adUnitId, FirebaseRemoteConfig.getInstance().getBoolean("enable_sidebar_live_radar_click_ad"))
            FirebaseRemoteConfig.getInstance().getString("sidebar_news_click_interstitial_ad_unit_id") -> sidebarHost.shouldShowAd(adUnitId, FirebaseRemoteConfig.getInstance().getBoolean("enable_sidebar_news_click_ad_unit_id"))
            FirebaseRemoteConfig.getInstance().getString("live_radar_ad_bottom_ad_unit_id") -> sidebarHost.shouldShowAd(adUnitId, FirebaseRemoteConfig.getInstance().getBoolean("enable_live_radar_ad"))
            else -> false
        }
    }

    /**
     * Logs on the background executor; an errorCode of -1 is left out of the parameters.
     */
    private fun logAdEvent(eventName: String, adSource: String, adUnitId: String, errorCode: Int = -1) {
        BackgroundExecutor2.get().submit(Runnable {
            val params = HashMap<String, Any>()
            params["ad_source"] = adSource
            params["ad_unit_id"] = adUnitId
            if (errorCode != -1) {
                params["error_code"] = errorCode
            }
            params["interstitial"] = true
            sidebarHost.logEvent(eventName, params)
        })
    }

    /**
     * Shows the loaded interstitial and remembers the target for when it closes; with no usable ad
     * the target opens at once, except the radar when the exit-interstitial flag is on, which was
     * opened earlier.
     */
    private fun showInterstitialOrOpen(adUnitId: String, targetUrl: String) {
        val ad = adCache[adUnitId]

        if (ad != null && ad.isLoaded && isAdEnabled(adUnitId)) {
            sidebarHost.showInterstitial(sidebarHost.activity(), ad)
            // Set after the show call and read by the ad listener's onAdClosed.
            this.pendingUrl = targetUrl
            interstitialShown = false
        } else {
            if (FirebaseRemoteConfig.getInstance().getBoolean("enable_radar_exit_interstitial") && targetUrl == sidebarHost.activity().getString(R.string.live_radar)) {
                return
            } else if (targetUrl == sidebarHost.activity().getString(R.string.live_radar)) {
                WeatherRadarActivity.start(sidebarHost.activity())
            } else {
                openFullScreenUrl(sidebarHost.activity(), targetUrl, false)
            }

        }
    }

    /**
     * Saves the unit as "C" or "F", then updates the thumbnail's icon and its text of formatted
     * temperature, space and unit.
     */
    private fun applyTemperatureUnitAndShow(weatherType: String, temperatureValue: Double, temperatureUnit: String) {
        val iconRes = WeatherIconMapper.getNotchIconRes(weatherType)
        AppPreferences2.fromContext(context).putString("weather_unit", if (temperatureUnit == context.getString(R.string.celsius_)) "C" else "F")
        // An icon that does not map to a positive resource leaves the thumbnail as it was, text
        // included.
        if (iconRes != null && iconRes > 0) {
            notchWeatherImage.setImageResource(iconRes)
            val temp = WeatherUtils.formatTemperature(sidebarHost.activity(), temperatureUnit, temperatureValue) + " "
            notchTemperatureText.text = temp + temperatureUnit
            notchTemperatureText.visibility = View.VISIBLE
        }
    }

    /**
     * Routes the premium, alert, rating and reward broadcasts; a null intent or an unknown action
     * does nothing.
     */
    private fun onBroadcastReceived(intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            "received broadcast action: $action premium: ${intent.getBooleanExtra("isPremium", false)}"
            // Premium changes update the flag, redraw the drawer's promo row if it is present,
            // refresh the list and cancel the app's notification.
            if (premiumUpdateAction == action) {
                premiumStatus.set(intent.getBooleanExtra("isPremium", false))
                // The promo row is redrawn only when it is in the adapter; an index of -1 skips
                // it.
                val premiumIndex = navigationDrawerHelper.adapter.items.indexOf(navigationDrawerHelper.premiumPromo)
                if (premiumIndex >= 0) {
                    // The promo reads the new value back through the controller's callback, which
                    // returns premiumStatus as just set.
                    navigationDrawerHelper.premiumPromo.premium = navigationDrawerHelper.callback.getUserPremiumStatus()
                    navigationDrawerHelper.adapter.notifyItemChanged(premiumIndex)
                }
                weatherItemAdapter.refresh()
                WeatherUtils.cancelNotification(context)
            } else if (alertAction == action) {
                // Keeps the alert page URL for the card's tap and shows the card.
                alertUrl = intent.getStringExtra("url")
                setCardVisibleInternal(true)
            } else if (ratingReviewAction == action) {
                // After a rating is submitted the rate-us group is hidden and the footer's extra
                // bottom margin from setSidebarHost goes back to zero.
                when (val binding = findViewById<DrawerFooterView>(R.id.drawer_footer).binding) {
                    is PrivacyTermsBaseBinding -> binding.groupRateUs.visibility = View.GONE
                    is RateUsBaseBinding -> binding.groupRateUs.visibility = View.GONE
                }
                (drawer_footer.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0.dpToPx()
            } else if ("action_reward_reclaim" == action) {
                // Both reward broadcasts carry the reward type in "from_action"; only the
                // extra-forecast reward refreshes the list, and other types are ignored.
                val fromAction: Int = intent.getIntExtra("from_action", 0)
                val rewardType = RewardType.fromValue(fromAction)
                when (rewardType) {
                    RewardType.ADDITIONAL_FORECAST_REWARD -> {
                        weatherItemAdapter.refresh()
                    }
                }
            } else if ("ACTION_REWARD_CLAIMED" == action) {
                // Handled the same way as a reclaim.
                val fromAction: Int = intent.getIntExtra("from_action", 0)
                val rewardType = RewardType.fromValue(fromAction)
                when (rewardType) {
                    RewardType.ADDITIONAL_FORECAST_REWARD -> {
                        weatherItemAdapter.refresh()
                    }
                }
            }
        }
    }

    /**
     * Inner class so it can reach the header label and lastUpdateTime of this view.
     */
    inner class TimeTickerReceiver : BroadcastReceiver() {

        /**
         * Rewrites the last-updated label with the location's current time, its time-zone name and
         * how long ago the data was fetched.
         */
        override fun onReceive(context: Context, intent: Intent?) {

            intent?.action?.let {
                // Any other action reaching this receiver is ignored.
                if (it.compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    tv_last_updated.text = String.format(context.getString(R.string.last_update_time),
                            WeatherUtils.formatTime(TimeZoneManager.getTime(), "h:mm a", TimeZoneManager.getTimeZone()),
                            TimeZoneManager.getName(), WeatherUtils.timeAgo(lastUpdateTime))
                }
            }
        }
    }

    /**
     * Fills the error texts whenever called with true, then shows the container as VISIBLE or
     * hides it as INVISIBLE, logging only when it actually becomes visible.
     */
    private fun setConnectionVisible(visible: Boolean) {
        if (visible) showErrorMessage(context.getString(R.string.no_internet_connection), context.getString(R.string.no_internet_connection_msg))

        // Skips when the state already matches; a GONE container asked to hide ends up INVISIBLE.
        if (no_internet_container.visibility == View.VISIBLE && visible
                || no_internet_container.visibility == View.INVISIBLE && !visible) {

        } else if (visible) {
            if (no_internet_container.visibility != View.VISIBLE) {
                Analytics.log(AnalyticsEvent.create("no_internet_connection"))
            }
            no_internet_container.visibility = View.VISIBLE
        } else {
            no_internet_container.visibility = View.INVISIBLE
        }

    }

    /**
     * Skips the write when the banner already has the requested visibility.
     */
    private fun setAccurateLocationAlertVisibility(vis: Int) {
        if (accurate_location_alert_layout.visibility == vis) return

        accurate_location_alert_layout.visibility = vis
    }

    private fun showErrorMessage(title: String?, desc: String?) {
        tv_error_title.text = title
        tv_error_description.text = desc
    }

    /**
     * Flips between the two units based on the current symbol: Celsius becomes Fahrenheit, and
     * anything else becomes Celsius.
     */
    override fun onToggleUnit() {
        val unit = getTemperatureUnit()
        if (unit == sidebarHost.activity().getString(R.string.celsius_)) {
            applyTemperatureUnit(false)
        } else {
            applyTemperatureUnit(true)
        }
        Analytics.log(AnalyticsEvent.create("toggle-unit"))
    }

    /**
     * Address sync waits until both the push token and the device id are non-empty.
     */
    override fun onDeviceRegistered(fcmToken: String, deviceId: String) {
        if (fcmToken.isEmpty() || deviceId.isEmpty()) return
        loadAddresses()
    }

    /**
     * Syncs saved locations with the server for the host's user; without a token nothing happens.
     */
    private fun loadAddresses() {
        val userToken = sidebarHost.getUserToken()
        if (userToken.isNullOrEmpty()) return

        // Each call gets a new LiveData whose observer removes itself on the first success or
        // error, so observers do not pile up across calls.
        val modelData: LiveData<Result2<LocationSyncResponse?>> = homeViewModel.syncLocations(sidebarHost.activity(), userToken)
        modelData.observe(sidebarHost.activity(), Observer<Result2<LocationSyncResponse?>> { resource ->
            when (resource.status) {
                Result2.Status2.SUCCESS -> {
                    modelData.removeObservers(sidebarHost.activity())
                }
                Result2.Status2.ERROR -> {
                    modelData.removeObservers(sidebarHost.activity())
                    "locations sync error: " + resource.message
                    sidebarHost.logEvent("location_sync_error", null)
                }
                else -> {}
            }
        })
    }

    /**
     * Starts the refresh icon animation if it is idle, or stops it 400 ms after loading ends so
     * short loads still show a spin.
     */
    private fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
        if (refreshing) {
            if (refreshIcon != null && !refreshIcon!!.isRunning) refreshIcon!!.start()
        } else {
            if (refreshIcon != null) {
                if (refreshIcon!!.isRunning) {
                    Handler().postDelayed(StopAnimationRunnable(refreshIcon!!), 400)
                }
            }
        }
    }

    /**
     * Refetches the stored coordinates once the time since the last update exceeds the
     * remote-config interval: with 30 minutes, an update 31 minutes ago refreshes and one exactly
     * 30 minutes ago does not.
     */
    private fun refreshIfDue() {
        val limitMins = FirebaseRemoteConfig.getInstance().getLong("sidebar_auto_refresh_interval_in_minute").toInt()
        if (Minutes.minutesBetween(DateTime(lastUpdateTime), DateTime()).isGreaterThan(Minutes.minutes(limitMins))) {
            if (latitude != null && longitude != null) {
                setRefreshing(true)
                callFetchWeatherFor(latitude!!, longitude!!)
            }
        }
    }

    /**
     * Stops either the platform or the compat animated vector drawable; other drawable types are
     * left as they are.
     */
    private class StopAnimationRunnable(drawable: Drawable) : Runnable {
        var drawable: Drawable? = null

        init {
            this.drawable = drawable
        }

        override fun run() {
            if (drawable is AnimatedVectorDrawable) {
                (drawable as AnimatedVectorDrawable).stop()
            } else if (drawable is AnimatedVectorDrawableCompat) {
                (drawable as AnimatedVectorDrawableCompat).stop()
            }
        }
    }

    override fun onItemClicked(baseObject: ViewType) {
    }

    /**
     * Shows the progress overlay fully opaque, and does nothing if the overlay is not in the
     * layout.
     */
    private fun callShowProgress() {
        if (findViewById<FrameLayout>(R.id.progress_container) == null) return

        findViewById<FrameLayout>(R.id.progress_container).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.progress_container).alpha = 1f
    }

    /**
     * Makes the coordinates current and persists them twice: as a JSON map with the latitude,
     * longitude and "geo" name, and as the previous_latitude and previous_longitude doubles read
     * back in setSidebarHost.
     */
    private fun saveLocation(latitude: Double, longitude: Double, city: String?) {
        this.latitude = latitude
        this.longitude = longitude

        val params = HashMap<String, String>()
        params["latitude"] = latitude.toString()
        params["longitude"] = longitude.toString()
        // A null city is stored as an empty "geo" string.
        params["geo"] = city ?: ""
        AppPreferences2.fromContext(sidebarHost.activity()).putString("last_fetched_location", Gson().toJson(params))

        AppPreferences2.fromContext(context).putDouble("previous_latitude", latitude)
        AppPreferences2.fromContext(context).putDouble("previous_longitude", longitude)
    }

    /**
     * Updates the header with the city and a freshly formatted last-updated line, and stores the
     * name under "city" for the next start.
     */
    private fun setCity(city: String?) {
        this.city = city
        tv_location_text.text = this.city
        tv_last_updated.text = String.format(context.getString(R.string.last_update_time),
                WeatherUtils.formatTime(TimeZoneManager.getTime(), "h:mm a", TimeZoneManager.getTimeZone()),
                TimeZoneManager.getName(), WeatherUtils.timeAgo(lastUpdateTime))
        AppPreferences2.fromContext(context).putString("city", city)
    }

    /**
     * Records the current place with its temperature and icon in the database, updates the drawer
     * entry and syncs with the server; nothing is saved while no coordinates are set.
     */
    private fun addSavedLocation(temperature: Double, weatherIcon: String) {
        if (latitude != null && longitude != null) {
            // The current-location mark comes from the drawer controller's match on the city name.
            val isCurrentLocation = navigationDrawerHelper.isCurrentLocation(city!!)
            val savedLocation = SavedLocation(latitude!!, longitude!!, city!!, temperature, weatherIcon, true, isCurrentLocation)
            homeViewModel.addLocation(savedLocation)
            navigationDrawerHelper.updateAddress(savedLocation, premiumStatus.get())
            loadAddresses()
        }
    }

    /**
     * Writes the visibility only when it differs.
     */
    private fun setNoInternetVisibility(visibility: Int) {
        if (no_internet_container.visibility != visibility) {
            no_internet_container.visibility = visibility
        }
    }

    companion object {
        private var thumbnailHeight = 70

        /**
         * Empty URLs are ignored; the interstitial flag is passed on to the web activity.
         */
        private fun openFullScreenUrl(activity: Activity, url: String, interstitialShown: Boolean) {
            if (TextUtils.isEmpty(url)) return
            FullScreenWebActivity.start(activity, url, interstitialShown)
        }
    }
}
