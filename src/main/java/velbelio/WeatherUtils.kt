/*
 * Groups stateless helpers that callers use independently, in any order. They cover reverse
 * geocoding to a display name, text and time formatting, intents for sharing and settings, ad
 * analytics, Mapbox marker and camera setup, and billing IDs from Remote Config. The object holds
 * no fields. Methods that start activities or touch the map need a live Activity, Context or
 * loaded Style from the caller.
 */
package velbelio

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.location.Address
import android.location.Geocoder

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.myweather.R
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.LayoutPropertyValue
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object WeatherUtils {

    /**
     * Builds 'subLocality, locality' from the first geocoder result, using either part alone when
     * the other is empty. With no results, or on any exception, it logs an analytics event and
     * returns 'lat,lon' instead. An address with neither part gives an empty string.
     */
    fun getLocationName(context: Context, lat: Double, lon: Double): String? {
        var location = ""
        try {
            val gcd = Geocoder(context, Locale.getDefault())
            // A null result from the geocoder is treated like no results.
            val addresses: List<Address> = gcd.getFromLocation(lat, lon, 1) ?: emptyList()
            if (addresses.isNotEmpty()) {
                addresses.toString()
                if (!addresses[0].subLocality.isNullOrEmpty()) location += addresses[0].subLocality
                if (!addresses[0].locality.isNullOrEmpty()) {
                    if (location.isNotEmpty()) location += ", "
                    location += addresses[0].locality
                }
            } else {
                Analytics.log(
                    AnalyticsEvent.create("geocoder_empty_lcoation")
                )
                return "$lat,$lon"
            }
        } catch (e: Exception) {
            Analytics.log(
                AnalyticsEvent.create("geocoder_location_fetch_fail")
            )
            return "$lat,$lon"
        }
        return location
    }

    /**
     * Each piece from StringUtils.split is lowercased in the default locale, capitalized and
     * followed by one space, so the result ends with a space. Any exception gives a single space.
     */
    fun capitalizeWords(input: String): String {
        return try {
            val words = StringUtils.split(input, " ")
            val capitalizedWords = StringBuilder()

            for (word in words) {
                capitalizedWords.append(StringUtils.capitalize(word.lowercase(Locale.getDefault())))
                    .append(" ")
            }
            capitalizedWords.toString()
        } catch (e: Exception) {
            " "
        }
    }

    /**
     * Sends a plain-text share intent through a chooser titled with the app name. The store link
     * uses this app's package name.
     */
    fun shareApp(activity: Activity) {
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        val shareBody = String.format(
            "https://play.google.com/store/apps/details?id=%s&referrer=access_app_share",
            activity.getPackageName()
        )
        sharingIntent.putExtra(
            Intent.EXTRA_TEXT,
            "Hey, check out this weather app I use for daily weather updates: $shareBody"
        )
        sharingIntent.setType("text/plain")
        activity.startActivity(
            Intent.createChooser(
                sharingIntent,
                activity.getString(R.string.app_name)
            )
        )
    }

    /**
     * Builds and logs the event on BackgroundExecutor2 so the caller does not wait. An errorCode
     * of -1 leaves error_code out of the event.
     */
    fun trackAdEvent(eventName: String, errorCode: Int, adSource: String, adUnitId: String) {
        BackgroundExecutor2.get().submit(Runnable {
            val event = AnalyticsEvent.create(eventName).apply {
                put("ad_source", adSource)
                put("ad_unit_id", adUnitId)
                if (errorCode != -1) {
                    put("error_code", errorCode)
                }
            }
            Analytics.log(event)
        })
    }

    /**
     * Input is taken as Celsius. The conversion runs only when unit equals the fahrenheit string
     * resource; for example, 20.0 becomes 68.0 before MathUtils.round. Any other unit is only
     * rounded.
     */
    fun formatTemperature(context: Context, unit: String, temperature: Double): String {
        var newTemperature = temperature
        if (StringUtils.equals(unit, context.getString(R.string.fahrenheit_))) {
            //Converting temperature from celsius to fahrenheit
            newTemperature = newTemperature * 9 / 5 + 32
        }
        return MathUtils.round(newTemperature).toString()
    }

    @JvmStatic
    fun formatTime(timeInSeconds: Long, pattern: String, timeZone: TimeZone): String {
        var timeInSeconds = timeInSeconds
        // Values below 1e12 are treated as seconds and scaled to milliseconds, so both units are
        // accepted; for example, 1700000000 becomes 1700000000000. A new SimpleDateFormat in the
        // default locale is built on each call.
        if (timeInSeconds < 1e12) {
            timeInSeconds *= 1000
        }
        val sdf = SimpleDateFormat(pattern)
        sdf.setTimeZone(timeZone)
        val date = Date(timeInSeconds)
        return sdf.format(date)
    }

    fun parseTime(time: String, pattern: String, timeZone: TimeZone): Date? {
        val sdf = SimpleDateFormat(pattern)
        sdf.setTimeZone(timeZone)
        // Unparseable input gives null, which its caller shows as no time.
        return try { sdf.parse(time) } catch (e: ParseException) { null }
    }

    /**
     * Uses the same seconds-or-milliseconds rule as formatTime. Buckets are checked in order with
     * integer division: 150000 ms elapsed gives '2 minutes ago' and 5400000 ms gives 'an hour
     * ago'. A future time gives a negative elapsed value and so 'Just Now'.
     */
    fun timeAgo(timeMillis: Long): String? {
        var timeMillis = timeMillis
        if (timeMillis < 1e12) {
            timeMillis *= 1000
        }
        val elapsed = System.currentTimeMillis() - timeMillis
        if (elapsed < 60000) {
            return "Just Now"
        } else if (elapsed < 2 * 60000) {
            return "a minute ago"
        } else if (elapsed < 60 * 60000) {
            return "${elapsed / 60000} minutes ago"
        } else if (elapsed < 2 * 60 * 60000) {
            return "an hour ago"
        } else if (elapsed < 24 * 60 * 60000) {
            return "${elapsed / 3600000} hours ago"
        } else if (elapsed < 2 * 24 * 60 * 60000) {
            return "yesterday"
        } else {
            return "${elapsed / 86400000} days ago"
        }
    }

    /** The launcher's settings: the system's home-app setting. */
    fun openLauncherSettings(activity: Activity) {
        LauncherUtils.setDefaultLauncher(activity)
    }

    /**
     * Uses an implicit action intent. If no activity handles it, startActivity throws
     * ActivityNotFoundException.
     */
    fun startVoiceSearch(context: Context, source: String) {
        val intent = Intent("com.searchbox.android.action.VOICE_SEARCH")
        intent.putExtra("source", source)
        context.startActivity(intent)
    }

    /**
     * The action is this app's package name plus '.action.APP_SETTING', so it reaches only an
     * activity that declares that action.
     */
    fun openAppSettings(context: Context) {
        val action = context.packageName + ".action.APP_SETTING"
        context.startActivity(Intent(action))
    }

    /**
     * Fields are taken from the elapsed milliseconds; hours are total whole hours, so 26 hours
     * reads as 26. Only the largest nonzero unit is returned; all zero gives "".
     */
    fun formatDuration(milliseconds: Long): String {
        // For example, 90000 ms gives 0 hours, 1 minute and 30 seconds, so the result is '1 mins'.
        val hours: Int = (milliseconds / 3600000).toInt()
        val minutes: Int = (milliseconds / 60000 % 60).toInt()
        val seconds: Int = (milliseconds / 1000 % 60).toInt()

        return if (hours != 0) "$hours hrs"
        else if (minutes != 0) "$minutes mins"
        else if (seconds != 0) "$seconds seconds"
        else ""

    }

    /**
     * Adds an icon image, a GeoJSON source with one point and a symbol layer to the style. The
     * layer refers to the image and the source by their string IDs, so both are added first.
     * Overlap and placement checks are turned off so collisions with other symbols do not hide the
     * icon.
     */
    fun addMarker(context: Context, style: Style, lat: Double, lon: Double) {
        style.addImage(
            "marker_icon_id", BitmapFactory.decodeResource(
                context.resources, R.drawable.ic_location_dot
            ), false
        )

        val symbolLayerIconFeatureList: MutableList<Feature> = ArrayList()
        // Point.fromLngLat takes longitude first, the reverse of this method's parameter order.
        symbolLayerIconFeatureList.add(
            Feature.fromGeometry(
                Point.fromLngLat(lon, lat)
            )
        )

        style.addSource(
            GeoJsonSource(
                "marker_source_id", FeatureCollection.fromFeatures(
                    symbolLayerIconFeatureList
                )
            )
        )

        val layer = SymbolLayer("maker_layer_id", "marker_source_id")
        layer.withProperties(
            LayoutPropertyValue("icon-image", "marker_icon_id"),
            LayoutPropertyValue("icon-allow-overlap", true),
            LayoutPropertyValue("icon-ignore-placement", true)
        )
        // Registers the layer with the native map and the style's layer table
        style.addLayer(layer)
    }

    /**
     * Jumps the camera without animation. LatLng takes latitude first.
     */
    fun moveCamera(mapboxMap: MapboxMap, lat: Double, lon: Double, zoom: Double) {
        val builder = CameraPosition.Builder()
        builder.target(LatLng(lat, lon))
        builder.zoom(zoom)
        val position: CameraPosition = builder.build()

        mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position))
    }

    /**
     * Always returns two IDs with the monthly product first. The second is the free-trial product
     * when offer_free_trial is set, otherwise the yearly one.
     */
    fun getBillingProductIds(): List<String> {
        return if (FirebaseRemoteConfig.getInstance().getBoolean("offer_free_trial")) {
            mutableListOf(
                FirebaseRemoteConfig.getInstance().getString("monthly_billing_product_id"),
                FirebaseRemoteConfig.getInstance().getString("free_trial_billing_product_id")
            )
        } else {
            mutableListOf(
                FirebaseRemoteConfig.getInstance().getString("monthly_billing_product_id"),
                FirebaseRemoteConfig.getInstance().getString("yearly_billing_product_id")
            )
        }
    }

    /**
     * Cancels only the notification posted with this fixed ID and no tag.
     */
    fun cancelNotification(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(
            78222
        )
    }

    /**
     * Compares year and day-of-year using the default time zone and locale calendar, so two times
     * that are the same day in another zone can compare as different days.
     */
    fun isSameDay(date1: Date?, date2: Date?): Boolean {
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()
        calendar1.time = date1
        calendar2.time = date2
        return calendar1[Calendar.DAY_OF_YEAR] == calendar2[Calendar.DAY_OF_YEAR] && calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR]
    }
}
