package velbelio

/**
 * A fixed list built once, on first access. Each value list holds latitude, longitude and state
 * name, in that order, as strings.
 */
object CityList {
    private val CITIES: MutableList<Locations> = ArrayList<Locations>()

    /**
     * Exposes the backing list itself under a read-only type.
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

        CITIES.add(Locations("Houston", listOf("33.8963", "-89.0032", "Texas")))
        CITIES.add(Locations("Phoenix", listOf("42.2748", "-122.8151", "Arizona")))
        CITIES.add(Locations("Philadelphia", listOf("32.7761", "-89.1221", "Pennsylvania")))
        CITIES.add(Locations("San Antonio", listOf("37.0208", "-106.0281", "Texas")))
        CITIES.add(Locations("San Diego", listOf("32.8312", "-117.1226", "California")))
        CITIES.add(Locations("Dallas", listOf("43.2379", "-99.5175", "Texas")))
        CITIES.add(Locations("San Jose", listOf("32.8169", "-109.5957", "California")))


    }
}
