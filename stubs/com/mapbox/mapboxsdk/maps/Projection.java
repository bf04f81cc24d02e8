// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not served here.
// Screen points map to coordinates linearly around the camera target: at zoom z a density-independent
// pixel spans 360 / (512 * 2^z) degrees of longitude, and that times cos(target latitude) of latitude.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public final class Projection {

    private static final double TILE_SIZE = 512.0;

    private final MapView mapView;
    private final MapboxMap mapboxMap;

    Projection(MapView mapView, MapboxMap mapboxMap) {
        this.mapView = mapView;
        this.mapboxMap = mapboxMap;
    }

    /**
     * The coordinate under a point of the map view, in pixels from its top left corner. Latitude is
     * held within -90..90 and longitude wrapped into -180..180.
     */
    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        float density = mapView.getResources().getDisplayMetrics().density;
        double degreesPerPixel = 360.0 / (TILE_SIZE * Math.pow(2.0, camera.zoom)) / (density > 0 ? density : 1f);
        double dx = point.x - mapView.getWidth() / 2.0;
        double dy = point.y - mapView.getHeight() / 2.0;
        double latitude = camera.target.getLatitude()
                - dy * degreesPerPixel * Math.cos(Math.toRadians(camera.target.getLatitude()));
        double longitude = camera.target.getLongitude() + dx * degreesPerPixel;
        latitude = Math.max(-90.0, Math.min(90.0, latitude));
        longitude = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        return new LatLng(latitude, longitude);
    }

    /**
     * Degrees of longitude going east from west to east; a span that crosses the antimeridian is
     * measured the short way across it. The real SDK keeps this helper of its visible-region code
     * out of its public API; the app's copy of that code calls it, so it is public here.
     */
    public static double getLongitudeSpan(double east, double west) {
        double span = Math.abs(east - west);
        if (east > west) {
            return span;
        }
        return 360.0 - span;
    }
}
