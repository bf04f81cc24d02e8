// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not served here.
package com.mapbox.mapboxsdk.style.sources;

import java.util.Arrays;
import java.util.List;

/** A TileJSON description: its version and tile URL templates. Nothing is fetched. */
public class TileSet {

    private final String tilejson;
    private final List<String> tiles;

    public TileSet(String tilejson, String... tiles) {
        this.tilejson = tilejson;
        this.tiles = Arrays.asList(tiles);
    }

    public String[] getTiles() {
        return tiles.toArray(new String[0]);
    }
}
