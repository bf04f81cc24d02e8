package velbelio

import com.google.gson.annotations.SerializedName

/**
 * The weather API's answer under WeatherInfoResponse's keys, as read for the last fetched location;
 * geo is not in the answer: NewsRemoteDataSource copies it from that location.
 */
data class WeatherResponse(
    @SerializedName("timezone") var timezone: String? = null,
    @SerializedName("currently") var currently: CurrentWeather? = null,
    @SerializedName("hourly") var hourly: Hourly? = null,
    @SerializedName("daily") var daily: Daily? = null,
    var geo: String? = null)
