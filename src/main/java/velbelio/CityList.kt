/*
 * Builds a fixed list of ten cities once, on first access to the object, and exposes it read-only.
 * Each Locations entry pairs a city name with a list of latitude, longitude and state strings, in
 * that order.
 */
package velbelio

object CityList {
    private val CITIES: MutableList<Locations> = ArrayList<Locations>()

    /**
     * Hands out the backing list itself, typed as List, so callers cannot add through it but see
     * the same instance.
     */
    val cities: List<Locations>
        get() = CITIES

    init {

        CITIES.add(Locations("New York", listOf("40.6943", "-73.9249", "New York")))
        CITIES.add(
            Locations(
                "Los Angeles", listOf("34.1139", "-118.4068", "California")
            )
        )

        CITIES.add(Locations("Chicago", listOf("41.8373", "-87.6861", "Illinois")))

        CITIES.add(Locations("Houston", listOf("29.7860", "-95.3885", "Texas")))
        CITIES.add(Locations("Phoenix", listOf("33.5722", "-112.0892", "Arizona")))
        CITIES.add(Locations("Philadelphia", listOf("40.0077", "-75.1339", "Pennsylvania")))
        CITIES.add(Locations("San Antonio", listOf("29.4658", "-98.5253", "Texas")))
        CITIES.add(Locations("San Diego", listOf("32.8312", "-117.1226", "California")))
        CITIES.add(Locations("Dallas", listOf("32.7936", "-96.7662", "Texas")))
        CITIES.add(Locations("San Jose", listOf("37.3019", "-121.8486", "California")))


    }
}
