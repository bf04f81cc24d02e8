package velbelio

/**
 * A fixed list built once, on first access. Each value list holds latitude, longitude and state
 * name, in that order, as strings.
 */
object CityList {
    private val CITIES: MutableList<LocationItem> = ArrayList<LocationItem>()

    /**
     * Exposes the backing list itself under a read-only type.
     */
    val cities: List<LocationItem>
        get() = CITIES

    init {

        CITIES.add(LocationItem("New York", listOf("40.6943", "-73.9249", "New York")))
        CITIES.add(
            LocationItem(
                "Los Angeles", listOf("34.1139", "-118.4068", "California")
            )
        )

        CITIES.add(LocationItem("Chicago", listOf("41.8373", "-87.6861", "Illinois")))

        CITIES.add(LocationItem("Houston", listOf("33.8963", "-89.0032", "Texas")))
        CITIES.add(LocationItem("Phoenix", listOf("42.2748", "-122.8151", "Arizona")))
        CITIES.add(LocationItem("Philadelphia", listOf("32.7761", "-89.1221", "Pennsylvania")))
        CITIES.add(LocationItem("San Antonio", listOf("37.0208", "-106.0281", "Texas")))
        CITIES.add(LocationItem("San Diego", listOf("32.8312", "-117.1226", "California")))
        CITIES.add(LocationItem("Dallas", listOf("43.2379", "-99.5175", "Texas")))
        CITIES.add(LocationItem("San Jose", listOf("32.8169", "-109.5957", "California")))


    }
}
