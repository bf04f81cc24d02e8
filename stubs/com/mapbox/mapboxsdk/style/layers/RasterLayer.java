// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not served here.
package com.mapbox.mapboxsdk.style.layers;

/** Draws the tiles of a raster source. */
public class RasterLayer extends Layer {

    private final String sourceId;

    public RasterLayer(String layerId, String sourceId) {
        super(layerId);
        this.sourceId = sourceId;
    }

    public String getSourceId() {
        return sourceId;
    }

    @SuppressWarnings("unchecked")
    public PropertyValue<Float> getRasterOpacity() {
        return (PropertyValue<Float>) getProperty("raster-opacity");
    }
}
