// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not served here.
package com.mapbox.mapboxsdk.style.sources;

/** A raster tile source; it keeps its tile set. */
public class RasterSource extends Source {

    private final TileSet tileSet;

    public RasterSource(String id, TileSet tileSet) {
        super(id);
        this.tileSet = tileSet;
    }

    public TileSet getTileSet() {
        return tileSet;
    }
}
