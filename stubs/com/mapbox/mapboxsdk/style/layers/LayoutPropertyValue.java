// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not served here.
package com.mapbox.mapboxsdk.style.layers;

/** A layout property (e.g. "icon-image") and its value. */
public class LayoutPropertyValue<T> extends PropertyValue<T> {

    public LayoutPropertyValue(String name, T value) {
        super(name, value);
    }
}
