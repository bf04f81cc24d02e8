/*
 * An abstract list row whose weather fields Gson fills from JSON keys of the same names; the
 * numeric fields default to zero.
 */
package velbelio

import com.google.gson.annotations.SerializedName

abstract class WeatherDataBase : ViewType {
  @SerializedName("time")
  @JvmField var time: Long = 0

  @SerializedName("temperature")
  @JvmField var temperature: Double = 0.0

  @SerializedName("apparentTemperature")
  private var apparentTemperature: Double = 0.0

  @SerializedName("precipProbability")
  var precipProbability: Double = 0.0

  @SerializedName("sunriseTime")
  var sunriseTime = 0L

  @SerializedName("sunsetTime")
  var sunsetTime = 0L

  @SerializedName("moonPhase")
  var moonPhase: Double = 0.0

  @SerializedName("temperatureMin")
  @JvmField var temperatureMin: Double = 0.0

  @SerializedName("temperatureMax")
  @JvmField var temperatureMax: Double = 0.0

  @SerializedName("visibility")
  private var visibility: Double = 0.0

  /**
   * Reading summary or icon before Gson has set them throws UninitializedPropertyAccessException,
   * which happens when the JSON omits the key.
   */
  @SerializedName("summary")
  lateinit var summary: String

  @SerializedName("icon")
  lateinit var icon: String
}
