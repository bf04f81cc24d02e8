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
    var geo: String? = null) {

    // What the search screen's weather card reads: the place's name, today's low and high (the
    // search screen copies them from the forecast's first day), the current conditions and the
    // daily forecast.
    val cityName: String? get() = geo
    var tempMin: Double? = null
    var tempMax: Double? = null
    val minTemperature: Double? get() = tempMin
    val maxTemperature: Double? get() = tempMax
    val current: CurrentWeather? get() = currently
    val forecast: Daily? get() = daily
}
