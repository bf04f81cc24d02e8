// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not served here.
package com.mapbox.mapboxsdk.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

/** A style layer, known by its id; it keeps the last value set for each property name. */
public abstract class Layer {

    private final String id;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();

    protected Layer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setProperties(PropertyValue<?>... properties) {
        for (PropertyValue<?> property : properties) {
            this.properties.put(property.name, property);
        }
    }

    /** The last value set for the named property, or null. */
    PropertyValue<?> getProperty(String name) {
        return properties.get(name);
    }
}
