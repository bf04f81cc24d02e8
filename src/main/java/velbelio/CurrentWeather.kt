/*
 * Holds one set of current weather readings that Gson fills from the JSON keys named in each
 * SerializedName, and acts as a ViewType whose row layout is picked from a Firebase Remote Config
 * value each time it is read. equals and hashCode walk the same fields in the same order, so equal
 * objects always give equal hashes, and toString prints that same set. summary, icon and
 * precipType are lateinit: a payload that lacks one of those keys leaves it unset, and then
 * equals, hashCode and toString throw when they read it.
 */
package velbelio

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.annotations.SerializedName
import com.welrovan.android.myweather.R

class CurrentWeather : ViewType {
  /**
   * The JvmField fields are plain public Java fields with no getter or setter; the others go
   * through Kotlin accessors, but Gson writes all of them straight into the backing field.
   */
  @SerializedName("temperature")
  @JvmField var temperature: Double = 0.0
  /**
   * These two fields have no SerializedName and take no part in equals, hashCode or toString, so objects
   * that differ only in the day's low and high (copied from the first daily entry) compare equal.
   */
  var temperatureMin: Double = 0.0
  var temperatureMax: Double = 0.0
  @SerializedName("precipIntensity")
  var precipIntensity: Double = 0.0
  @SerializedName("precipProbability")
  @JvmField var precipProbability: Double = 0.0
  @SerializedName("apparentTemperature")
  @JvmField var apparentTemperature: Double = 0.0
  @SerializedName("dewPoint")
  var dewPoint: Double = 0.0
  @SerializedName("humidity")
  @JvmField var humidity: Double = 0.0
  @SerializedName("pressure")
  @JvmField var pressure: Double = 0.0
  @SerializedName("windSpeed")
  @JvmField var windSpeed: Double = 0.0
  @SerializedName("windGust")
  var windGust: Double = 0.0
  @SerializedName("windBearing")
  var windBearing: Int = 0
  @SerializedName("cloudCover")
  @JvmField var cloudCover: Double = 0.0
  @SerializedName("uvIndex")
  @JvmField var uvIndex: Int = 0
  @SerializedName("visibility")
  var visibility: Double = 0.0
  @SerializedName("ozone")
  @JvmField var ozone: Double = 0.0
  @SerializedName("precipType")
  lateinit var precipType: String
  @SerializedName("icon")
  lateinit var icon: String
  @SerializedName("summary")
  lateinit var summary: String
  @SerializedName("time")
  var time: Int = 0


  /**
   * Computed on every read, so a newly activated Remote Config value takes effect on the next
   * bind. 1 and 2 pick their own layouts; any other value, including 0 when the key has no value,
   * picks the default layout.
   */
  override val layoutId: Int get() {
    val weatherUIModel = FirebaseRemoteConfig.getInstance().getLong("sidebar_weather_ui_option").toInt()
    return when (weatherUIModel) {
      1 -> R.layout.view_current_weather_option_1
      2 -> R.layout.view_current_weather_option_2
      else -> R.layout.view_current_weather
    }
  }

  /**
   * Doubles are compared with compareTo rather than ==, so NaN equals NaN but 0.0 and -0.0 differ,
   * which matches the bit patterns that hashCode mixes.
   */
  override fun equals(o: Any?): Boolean {
    if (this === o) return true
    if (o !is CurrentWeather) return false

    val currently = o

    if (time != currently.time) return false
    if (if (summary != null) summary != currently.summary else currently.summary != null) return false
    if (if (icon != null) icon != currently.icon else currently.icon != null) return false
    if (precipIntensity.compareTo(currently.precipIntensity) != 0) return false
    if (precipProbability.compareTo(currently.precipProbability) != 0) return false
    if (temperature.compareTo(currently.temperature) != 0) return false
    if (apparentTemperature.compareTo(currently.apparentTemperature) != 0) return false
    if (dewPoint.compareTo(currently.dewPoint) != 0) return false
    if (humidity.compareTo(currently.humidity) != 0) return false
    if (pressure.compareTo(currently.pressure) != 0) return false
    if (windSpeed.compareTo(currently.windSpeed) != 0) return false
    if (windGust.compareTo(currently.windGust) != 0) return false
    if (windBearing != currently.windBearing) return false
    if (cloudCover.compareTo(currently.cloudCover) != 0) return false
    if (uvIndex != currently.uvIndex) return false
    if (visibility.compareTo(currently.visibility) != 0) return false
    if (ozone.compareTo(currently.ozone) != 0) return false
    return if (precipType != null) precipType == currently.precipType else currently.precipType == null

  }

  /**
   * Each double is folded to an Int by xoring the high and low halves of its bit pattern before
   * the usual 31 * result step, and overflow simply wraps. Example: 0.0 has bits 0 and adds 0,
   * while -0.0 has bits 0x8000000000000000, whose halves xor to 0x80000000, so it adds
   * Int.MIN_VALUE.
   */
  override fun hashCode(): Int {
    var result: Int
    var temp: Long
    result = time
    result = 31 * result + if (summary != null) summary!!.hashCode() else 0
    result = 31 * result + if (icon != null) icon!!.hashCode() else 0
    temp = java.lang.Double.doubleToLongBits(precipIntensity)
    result = 31 * result + (temp xor temp.ushr(32)).toInt()
    temp = java.lang.Double.doubleToLongBits(precipProbability)
    result = 31 * result + (temp xor temp.ushr(32)).toInt()
    temp = java.lang.Double.doubleToLongBits(temperature)
    result = 31 * result + (temp xor temp.ushr(32)).toInt()
    temp = java.lang.Double.doubleToLongBits(apparentTemperature)
    result = 31 * result + (temp xor temp.ushr(32)).toInt()
    temp = java.lang.Double.doubleToLongBits(dewPoint)
    result = 31 * result + (temp xor temp.ushr(32)).toInt()
    temp = java.lang.Double.doubleToLongBits(humidity)
    result = 31 * result + (temp xor temp.ushr(32)).toInt()
    temp = java.lang.Double.doubleToLongBits(pressure)
    result = 31 * result + (temp xor temp.ushr(32)).toInt()
    temp = java.lang.Double.doubleToLongBits(windSpeed)
    result = 31 * result + (temp xor temp.ushr(32)).toInt()
    temp = java.lang.Double.doubleToLongBits(windGust)
    result = 31 * result + (temp xor temp.ushr(32)).toInt()
    result = 31 * result + windBearing
    temp = java.lang.Double.doubleToLongBits(cloudCover)
    result = 31 * result + (temp xor temp.ushr(32)).toInt()
    result = 31 * result + uvIndex
    temp = java.lang.Double.doubleToLongBits(visibility)
    result = 31 * result + (temp xor temp.ushr(32)).toInt()
    temp = java.lang.Double.doubleToLongBits(ozone)
    result = 31 * result + (temp xor temp.ushr(32)).toInt()
    result = 31 * result + if (precipType != null) precipType!!.hashCode() else 0
    return result
  }

  /**
   * The label reads "Currently(" rather than the class name, and the day's low and high are not
   * printed.
   */
  override fun toString(): String {
    return "Currently(time=" + time +
        ", summary=" + summary +
        ", icon=" + icon +
        ", precipIntensity=" + precipIntensity +
        ", precipProbability=" + precipProbability +
        ", temperature=" + temperature +
        ", apparentTemperature=" + apparentTemperature +
        ", dewPoint=" + dewPoint +
        ", humidity=" + humidity +
        ", pressure=" + pressure +
        ", windSpeed=" + windSpeed +
        ", windGust=" + windGust +
        ", windBearing=" + windBearing +
        ", cloudCover=" + cloudCover +
        ", uvIndex=" + uvIndex +
        ", visibility=" + visibility +
        ", ozone=" + ozone +
        ", precipType=" + precipType + ")"
  }

}
