package velbelio

interface WeatherApi {
    /**
     * Cache-Control is chosen by each caller; every query value is a Double.
     */
    @HttpGet("weatherAdapter")
    suspend fun fetchWeather(
        @HttpHeader("Cache-Control") cacheControl: String,
        @QueryParams queries: Map<String, Double>
    ): HttpResult<WeatherInfoResponse?>?
}
