// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not served here.
// Only what the app calls: Mapbox.getInstance(context, accessToken). No network, no telemetry.
package com.mapbox.mapboxsdk;

import android.content.Context;

/** The SDK's entry point; here it only keeps the access token it was last given. */
public final class Mapbox {

    private static Mapbox instance;

    private String accessToken;

    private Mapbox() {
    }

    /** Returns the one instance, setting its access token to the one given. */
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            instance = new Mapbox();
        }
        instance.accessToken = accessToken;
        return instance;
    }
}
