// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not served here.
// A plain FrameLayout that draws nothing; it owns one MapboxMap and hands it to getMapAsync callbacks.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final MapboxMap mapboxMap = new MapboxMap(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MapView(Context context) {
        super(context);
    }

    /** Used when the view is inflated from a layout. */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands this view's MapboxMap to the callback. As with the real map, the callback does not run
     * inside this call: it is posted to the main thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(() -> callback.onMapReady(mapboxMap));
    }

    /** The map is gone with its screen: a getMapAsync callback not run yet never runs. */
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
