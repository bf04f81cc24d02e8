/*
 * Gson model wrapping the JSON "data" array of hourly weather items.
 */
package velbelio

import com.google.gson.annotations.SerializedName

data class Hourly (@SerializedName("data") @JvmField var data : List<HourlyWeatherItem>)
