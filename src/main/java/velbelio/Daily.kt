/*
 * Gson model wrapping the JSON "data" array of daily weather items.
 */
package velbelio

import com.google.gson.annotations.SerializedName

data class Daily (@SerializedName("data") @JvmField var data : List<DailyWeatherItem>)
