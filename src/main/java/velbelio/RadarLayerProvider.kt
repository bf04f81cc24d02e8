/*
 * Contract for sources of radar layers and their tile URLs.
 */
package velbelio

abstract class RadarLayerProvider {

    abstract fun buildTileUrl(layer: RadarLayer, time: Long): String

    abstract fun getRadarLayers(): List<RadarLayer>
}
