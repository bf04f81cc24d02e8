// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not served here.
// Renders nothing: a snapshot is a bitmap of the asked size filled with one background colour.
package com.mapbox.mapboxsdk.snapshotter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.Style;

public class MapSnapshotter {

    /** The colour every snapshot is filled with (a light map background). */
    static final int BACKGROUND_COLOR = 0xFFEFEBE3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int width;
    private int height;
    private LatLngBounds region;
    private CameraPosition cameraPosition;
    private final Style.Builder styleBuilder;

    public MapSnapshotter(Context context, Options options) {
        this.width = options.width;
        this.height = options.height;
        this.region = options.region;
        this.cameraPosition = options.cameraPosition;
        this.styleBuilder = options.styleBuilder;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRegion(LatLngBounds region) {
        this.region = region;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    /**
     * Makes a snapshot of the current size (at least 1 x 1 pixel) and hands it to the callback,
     * posted to the main thread as the real snapshotter does.
     */
    public void start(final SnapshotReadyCallback callback) {
        final int w = Math.max(1, width);
        final int h = Math.max(1, height);
        mainHandler.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(BACKGROUND_COLOR);
            callback.onSnapshotReady(new MapSnapshot(bitmap));
        });
    }

    /**
     * As start(callback); the handler would be told why a snapshot failed, but nothing is downloaded
     * or drawn here, so none fails.
     */
    public void start(SnapshotReadyCallback callback, ErrorHandler errorHandler) {
        start(callback);
    }

    /** Called with the reason when a snapshot can't be made. */
    public interface ErrorHandler {
        void onError(String error);
    }

    /** Called on the main thread with each finished snapshot. */
    public interface SnapshotReadyCallback {
        void onSnapshotReady(MapSnapshot snapshot);
    }

    /** The size in pixels, region, camera and style of the snapshots to make. */
    public static class Options {

        private final int width;
        private final int height;
        private LatLngBounds region;
        private CameraPosition cameraPosition;
        private Style.Builder styleBuilder;

        public Options(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Options withRegion(LatLngBounds region) {
            this.region = region;
            return this;
        }

        public Options withCameraPosition(CameraPosition cameraPosition) {
            this.cameraPosition = cameraPosition;
            return this;
        }

        public Options withStyleBuilder(Style.Builder styleBuilder) {
            this.styleBuilder = styleBuilder;
            return this;
        }
    }
}
