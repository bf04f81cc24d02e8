package velbelio

interface WeatherApi2 {
    /**
     * The map is the last fetched location stored in preferences.
     */
    @grx("weatherAdapter")
    fun getWeather(@gsm queryMap: Map<String, String>): gqt<WeatherResponse>
}
