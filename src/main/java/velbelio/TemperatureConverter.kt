package velbelio

object TemperatureConverter {
    /**
     * 섭씨 온도를 화씨 온도로 변환
     */
    internal fun celsiusToFahrenheit(celsius: Double): Double {
        // For example, 100.0 gives 212.0 and -40.0 gives -40.0.
        return (celsius * 9.0 / 5.0) + 32.0
    }

    /** A Celsius temperature in the unit of the device's region. */
    fun convert(celsius: Double): Double =
        if (LauncherUtils.getTemperatureUnit() == "F") celsiusToFahrenheit(celsius) else celsius
}
