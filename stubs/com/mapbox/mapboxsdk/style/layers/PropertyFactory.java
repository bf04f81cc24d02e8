// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not served here.
package com.mapbox.mapboxsdk.style.layers;

/** Builds property values by their style-spec names. */
public final class PropertyFactory {

    private PropertyFactory() {
    }

    /** "raster-opacity": 0 (transparent) to 1 (opaque). */
    public static PropertyValue<Float> rasterOpacity(Float value) {
        return new PropertyValue<>("raster-opacity", value);
    }
}
