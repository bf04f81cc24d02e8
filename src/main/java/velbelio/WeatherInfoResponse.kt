/*
 * A Gson model of a full weather response that groups the current, hourly and daily sections with
 * location and timezone data. Gson sets fields reflectively, so a missing key can leave a non-null
 * property null.
 */
package velbelio

import com.google.gson.annotations.SerializedName

data class WeatherInfoResponse(
  @field:SerializedName("latitude") private var latitude: Double,
  @field:SerializedName("longitude") private var longitude: Double,
  @field:SerializedName("timezone") var timezone: String,
  @field:SerializedName("currently") var currently: CurrentWeather,
  @field:SerializedName("hourly") var hourly: Hourly,
  @field:SerializedName("daily") var daily: Daily,
  @field:SerializedName("flags") private var flags: Flags,
  @field:SerializedName("offset") private var offset: Double,
  @field:SerializedName("abbr") private var abbr: String
)
