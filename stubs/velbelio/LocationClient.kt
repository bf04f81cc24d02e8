// Stand-in for the location manager library LocationHelper builds on (not served), under the names
// it calls: LocationClient (the manager and its builder `a`), LocationSettings (the configuration:
// keep tracking, Play Services and default-provider parts), LocationParams (the Play Services part),
// LocationRequestConfig (the default-provider part), LocationCallback and LocationInit. Only the
// members called. It works over Android's LocationManager (GPS and network providers): a one-shot
// request answers a recent enough last known fix, else the first update; a tracking request keeps
// receiving updates at the configured time and distance intervals until cancelled.
package velbelio

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.location.LocationRequest

object LocationInit {
    @JvmStatic fun aCj() {}
}

abstract class LocationCallback {
    abstract fun onLocationChanged(location: Location)
}

class LocationParams private constructor(val request: LocationRequest?) {
    fun aCg(): LocationParams = this

    class a {
        @JvmField var guk: LocationRequest? = null
        @JvmField var gul = false
        @JvmField var gum = false
        @JvmField var gun = false
        @JvmField var guo = false
        @JvmField var gup = false
        @JvmField var guq = false
        fun aCf() = LocationParams(guk)
    }
}

/** requiredTimeInterval and requiredDistanceInterval for updates; a fix is acceptable within accuracy metres and age ms. */
class LocationRequestConfig private constructor(val timeInterval: Long, val distanceInterval: Long, val accuracy: Long, val acceptableAge: Long) {
    class a {
        @JvmField var gub = 0L
        @JvmField var guc = 0L
        private var accuracy = 0L
        private var age = 0L
        fun bC(accuracy: Long) = apply { this.accuracy = accuracy }
        fun cq(age: Long) = apply { this.age = age }
        fun oc(waitPeriodType: Int) = this
        fun aCd() = LocationRequestConfig(gub, guc, accuracy, age)
    }
}

class LocationSettings private constructor(val keepTracking: Boolean, val params: LocationParams?, val providers: LocationRequestConfig) {
    class a {
        @JvmField var gut = false
        @JvmField var guv: LocationParams? = null
        @JvmField var guw: LocationRequestConfig? = null
        fun aCh() = LocationSettings(gut, guv, guw ?: LocationRequestConfig.a().aCd())
    }
}

class LocationClient private constructor(private val context: Context, private val settings: LocationSettings, callback: LocationCallback) {
    val locationTask = LocationTask(callback)

    /** Gets a location: a one-shot answer or, when keeping track, every update. */
    @SuppressLint("MissingPermission")
    fun aBY() {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter { manager.isProviderEnabled(it) }
        if (!settings.keepTracking) {
            val config = settings.providers
            val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (last != null && System.currentTimeMillis() - last.time <= config.acceptableAge
                    && (config.accuracy <= 0 || !last.hasAccuracy() || last.accuracy <= config.accuracy)) {
                locationTask.deliver(last)
                return
            }
        }
        locationTask.start(manager, providers)
    }

    inner class LocationTask(private var callback: LocationCallback?) : LocationListener {
        private var manager: LocationManager? = null

        @SuppressLint("MissingPermission")
        internal fun start(manager: LocationManager, providers: List<String>) {
            cancel()
            this.manager = manager
            val time = settings.params?.request?.interval ?: settings.providers.timeInterval
            providers.forEach {
                manager.requestLocationUpdates(it, time, settings.providers.distanceInterval.toFloat(), this, Looper.getMainLooper())
            }
        }

        internal fun deliver(location: Location) {
            callback?.onLocationChanged(location)
        }

        override fun onLocationChanged(location: Location) {
            if (!settings.keepTracking) cancel()
            deliver(location)
        }

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}

        fun cancel() {
            manager?.removeUpdates(this)
            manager = null
        }

        fun onDestroy() {
            cancel()
            callback = null
        }
    }

    class a(private val context: Context) {
        @JvmField var gtW: LocationSettings? = null
        @JvmField var gtV: LocationCallback? = null
        private var activity: Activity? = null
        fun G(activity: Activity) = apply { this.activity = activity }
        fun aCb() = LocationClient(context, gtW ?: LocationSettings.a().aCh(), gtV!!)
    }
}
