// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not served here.
// Keeps a camera position, a Style and the UI settings; nothing is drawn.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MapboxMap {

    private final Projection projection;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0.0, 0.0)).zoom(0.0).build();
    private Style style;

    MapboxMap(MapView mapView) {
        this.projection = new Projection(mapView, this);
    }

    /**
     * Builds the style from the builder, makes it this map's style and reports it loaded. There is
     * nothing to download, so the callback runs before this returns.
     */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        style = new Style(builder);
        if (callback != null) {
            callback.onStyleLoaded(style);
        }
    }

    /** The style last set, or null before setStyle. */
    public Style getStyle() {
        return style;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Moves the camera at once. A field the update leaves unset (no target, negative zoom) keeps its
     * current value.
     */
    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.getCameraPosition(this);
        if (next == null) {
            return;
        }
        cameraPosition = new CameraPosition.Builder()
                .target(next.target != null ? next.target : cameraPosition.target)
                .zoom(next.zoom >= 0 ? next.zoom : cameraPosition.zoom)
                .build();
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
