/*
 * Supplies OpenWeatherMap tile radar layers: getRadarLayers builds a fixed set of RadarLayer
 * entries once and caches them, and buildTileUrl turns a chosen layer and time into a tile URL
 * template. Each layer's legend gradient comes from a color array resource, and its labels and
 * palette come from fixed tables in the companion object. All of these are keyed by the same layer
 * code string. The API key is read from Firebase Remote Config and Base64-decoded when the
 * provider is constructed, so it reflects the Remote Config values active at that moment.
 */
package velbelio

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Base64

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.myweather.R

class OpenWeatherRadarProvider(private val context: Context) : RadarLayerProvider() {
    /**
     * Decoded once at construction with NO_WRAP and sent as the appid query parameter on every
     * tile URL.
     */
    private val apiKey = String(
        Base64.decode(
            FirebaseRemoteConfig.getInstance().getString("live_radar_openweathermap_api_key"),
            Base64.NO_WRAP
        )
    )
    /**
     * Cache filled by the first getRadarLayers call; null until then.
     */
    private var radarLayers: List<RadarLayer>? = null

    /**
     * The {z}/{x}/{y} placeholders stay in the path as placeholders. opacity and appid are always
     * appended, so the result always ends in a query string.
     */
    fun buildBaseUrl(layer: RadarLayer): String {
        val uriBuilder = Uri.parse(ServerUrls.onThisMachine("maps/2.0/weather/${layer.layerField}/{z}/{x}/{y}", "http://maps.openweathermap.org/maps/2.0/weather/${layer.layerField}/{z}/{x}/{y}"))
            .buildUpon()
            .appendQueryParameter("opacity", "1")
            .appendQueryParameter("appid", apiKey)

        // Only the cloud cover code gets a non-empty value from getPalette, so only that layer
        // carries a palette parameter.
        if (layer.colorPalette.isNotEmpty()) {
            uriBuilder.appendQueryParameter("palette", layer.colorPalette)
        }

        return uriBuilder.build().toString()
    }

    /**
     * A time of 0 means no date parameter. Otherwise the time is joined with '&', which works
     * because buildBaseUrl always ends in a query string; for example, time 1700000000 adds
     * '&date=1700000000'.
     */
    override fun buildTileUrl(layer: RadarLayer, time: Long): String {
        val baseUrl = buildBaseUrl(layer)
        return if (time != 0L) {
            "$baseUrl&date=$time"
        } else {
            baseUrl
        }
    }

    /**
     * After the first call this returns the cached list, so the same instance is shared and the
     * order stays fixed: precipitation, temperature, cloud cover, wind speed, sea level pressure.
     * Localized names are resolved only on that first call.
     */
    override fun getRadarLayers(): List<RadarLayer> {
        if (radarLayers != null) {
            return radarLayers!!
        }

        // Only this layer passes true as the fourth RadarLayer argument. Each layer uses one code
        // for its URL path, gradient, labels and palette, so the code must match the keys in
        // getPaletteColors, getLabels and getPalette.
        val precipitation = RadarLayer(
            R.drawable.ic_radar_precipitaion,
            context.getString(R.string.radar_precipitation),
            "PR0",
            true,
            RadarMapLegend(
                createGradient("PR0"),
                getLabels("PR0"),
                "mm/h"
            ),
            getPalette("PR0"),
            R.drawable.ic_radar_precipitaion_selected
        )

        val temperature = RadarLayer(
            R.drawable.ic_radar_temperature,
            context.getString(R.string.radar_temperature),
            "TA2",
            false,
            RadarMapLegend(
                createGradient("TA2"),
                getLabels("TA2"),
                "°F"
            ),
            getPalette("TA2"),
            R.drawable.ic_radar_temperature_selected
        )

        val cloudCover = RadarLayer(
            R.drawable.ic_radar_cloud_cover,
            context.getString(R.string.radar_cloud_cover),
            "CL",
            false,
            RadarMapLegend(
                createGradient("CL"),
                getLabels("CL"),
                "%"
            ),
            getPalette("CL"),
            R.drawable.ic_radar_cloud_cover_selected
        )

        val windSpeed = RadarLayer(
            R.drawable.ic_radar_wind_speed,
            context.getString(R.string.radar_wind_speed),
            "WND",
            false,
            RadarMapLegend(
                createGradient("WND"),
                getLabels("WND"),
                "mph"
            ),
            getPalette("WND"),
            R.drawable.ic_radar_wind_speed_selected
        )

        val sealevelPressure = RadarLayer(
            R.drawable.ic_radar_sea_level_pressure,
            context.getString(R.string.radar_pressure),
            "APM",
            false,
            RadarMapLegend(
                createGradient("APM"),
                getLabels("APM"),
                "hPa"
            ),
            getPalette("APM"),
            R.drawable.ic_radar_sea_level_pressure_selected
        )

        val layers = listOf(precipitation, temperature, cloudCover, windSpeed, sealevelPressure)
        radarLayers = layers
        return layers
    }

    /**
     * Returns null when no color array matches the code or the array is empty, so a legend can
     * have no gradient.
     */
    private fun createGradient(layerType: String): GradientDrawable? {
        val colors = getPaletteColors(layerType)
        return if (colors.isNotEmpty()) {
            GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        } else {
            null
        }
    }

    /**
     * Unknown codes give an empty array rather than throwing.
     */
    private fun getPaletteColors(layerType: String): IntArray {
        return when (layerType) {
            "PR0" -> context.resources.getIntArray(R.array.precipitation)
            "TA2" -> context.resources.getIntArray(R.array.temperature)
            "CL" -> context.resources.getIntArray(R.array.cloud_cover)
            "WND" -> context.resources.getIntArray(R.array.wind_speed)
            "APM" -> context.resources.getIntArray(R.array.sea_level_pressure)
            else -> intArrayOf()
        }
    }

    companion object {
        /**
         * Label counts differ per layer (14 for precipitation, 5 for temperature, 8 for wind
         * speed) and do not depend on the color array length. Unknown codes give an empty list.
         */
        private fun getLabels(layerType: String): List<String> {
            return when (layerType) {
                "PR0" -> listOf("0", "0.5", "1", "2", "4", "6", "7", "10", "12", "14", "16", "24", "32", "60")
                "TA2" -> listOf("-40", "-4", "32", "68", "104")
                "CL" -> listOf("0", "25", "50", "75", "100")
                "WND" -> listOf("0", "4", "7", "13", "27", "56", "112", "224")
                "APM" -> listOf("950", "980", "1010", "1040", "1070")
                else -> emptyList()
            }
        }

        /**
         * An empty string means buildBaseUrl adds no palette parameter.
         */
        private fun getPalette(layerType: String): String {
            return when (layerType) {
                "CL" -> "0:ffffff00;10:ebfafb;20:daecf1;30:cadde7;40:bfd4e1;50:b7cddc;60:afc6d7;70:a7bfd2;80:a0b9ce;90:98b1c9;100:90aac4;200:89a4c0"
                else -> ""
            }
        }
    }
}
