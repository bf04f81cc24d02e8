// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not served here.
// Keeps its sources, layers and images by id. A layer added "above" another goes right after it in
// the layer order when that layer is present, else last. No style JSON is fetched from the URI.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Style {

    private final String uri;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();

    Style(Builder builder) {
        this.uri = builder.uri;
        for (Source source : builder.sources) {
            addSource(source);
        }
        for (int i = 0; i < builder.layers.size(); i++) {
            addLayerAbove(builder.layers.get(i), builder.aboveIds.get(i));
        }
    }

    public void addSource(Source source) {
        sources.put(source.getId(), source);
    }

    /** Adds the layer on top of the others, replacing one with the same id. */
    public void addLayer(Layer layer) {
        removeLayer(layer.getId());
        layers.add(layer);
    }

    /** The layer with this id, or null. */
    public Layer getLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) {
                return layer;
            }
        }
        return null;
    }

    /** Keeps the image under its name; sdf says whether it is a signed-distance-field icon. */
    public void addImage(String name, Bitmap image, boolean sdf) {
        images.put(name, image);
    }

    private void addLayerAbove(Layer layer, String aboveId) {
        removeLayer(layer.getId());
        Layer below = getLayer(aboveId);
        if (below == null) {
            layers.add(layer);
        } else {
            layers.add(layers.indexOf(below) + 1, layer);
        }
    }

    /** Removes the layer with this id; false when there is none. */
    public boolean removeLayer(String id) {
        Layer existing = getLayer(id);
        return existing != null && layers.remove(existing);
    }

    /** The source with this id, or null. */
    public Source getSource(String id) {
        return sources.get(id);
    }

    /** Removes the source with this id; false when there is none. */
    public boolean removeSource(String id) {
        return sources.remove(id) != null;
    }

    /** Called once the style is ready. */
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    /** Describes a style: its URI and the sources and layers to add to it. */
    public static class Builder {

        private String uri;
        private final List<Source> sources = new ArrayList<>();
        private final List<Layer> layers = new ArrayList<>();
        private final List<String> aboveIds = new ArrayList<>();

        public Builder fromUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder withSource(Source source) {
            sources.add(source);
            return this;
        }

        /** Adds the layer above the layer with id above. */
        public Builder withLayerAbove(Layer layer, String above) {
            layers.add(layer);
            aboveIds.add(above);
            return this;
        }
    }
}
