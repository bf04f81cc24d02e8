/*
 * Lists map style and layer string pairs for five weather layers, each in light, dark and
 * satellite variants, with min and max integers per entry; find looks an entry up by its two
 * strings.
 */
package velbelio

enum class MapLayerStyle(internal val mapStyle: String, internal val layer: String,
                         val min: Int, val max: Int) {

    PRECIPITATION_LIGHT("mapbox://styles/example-account/light-style",
            "", 20, 100),
    PRECIPITATION_DARK("mapbox://styles/example-account/dark-style", "", 10, 90),
    PRECIPITATION_SATELLITE("", "", 20, 90),

    TEMPERATURE_LIGHT("mapbox://styles/example-account/light-style", "", 20, 100),
    TEMPERATURE_DARK("mapbox://styles/example-account/dark-style", "", 20, 85),
    TEMPERATURE_SATELLITE("", "", 20, 90),

    CLOUD_COVER_LIGHT("mapbox://styles/example-account/light-style", "", 40, 100),
    CLOUD_COVER_DARK("mapbox://styles/example-account/dark-style", "", 20, 95),
    CLOUD_COVER_SATELLITE("", "", 20, 90),

    WIND_SPEED_LIGHT("mapbox://styles/example-account/light-style", "", 40, 100),
    WIND_SPEED_DARK("mapbox://styles/example-account/dark-style", "", 40, 100),
    WIND_SPEED_SATELLITE("", "", 40, 100),

    SEA_LEVEL_LIGHT("mapbox://styles/example-account/light-style", "", 20, 100),
    SEA_LEVEL_DARK("mapbox://styles/example-account/dark-style", "", 20, 90),
    SEA_LEVEL_SATELLITE("", "", 20, 90);

    companion object {
        @JvmStatic
        fun find(mapStyle: String, layer: String): MapLayerStyle? {
            // Returns the first entry in declaration order whose style and layer both match, or
            // null if none does; entries share strings, so the dark style URI with an empty layer
            // always yields PRECIPITATION_DARK, never TEMPERATURE_DARK.
            return values().find { it.mapStyle == mapStyle && it.layer == layer }
        }
    }
}
