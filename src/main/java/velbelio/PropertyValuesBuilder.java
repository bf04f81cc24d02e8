package velbelio;

import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.ArrayList;

/**
 * This builder helps build PropertyValuesHolders that have a particular prop type
 * and are animating to the specific end value.
 */
public final class PropertyValuesBuilder {
    private final ArrayList<PropertyValuesHolder> properties =
            new ArrayList<PropertyValuesHolder>();

    /**
     * Adds an animation for translation of y-axis.
     * @param to       The target position.
     */
    public PropertyValuesBuilder translationY(float to) {
        properties.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, to));
        return this;
    }

    /**
     * Holders come out in the order they were added; with none added the array is empty.
     */
    public PropertyValuesHolder[] build() {
        final int size = properties.size();
        return properties.toArray(new PropertyValuesHolder[size]);
    }

    /**
     * Adds an animation for scaling on x-axis and y-axis.
     * @param to       The target scale.
     */
    public PropertyValuesBuilder scale(float to) {
        // Both axes get the same target, so the view scales uniformly.
        properties.add(PropertyValuesHolder.ofFloat(View.SCALE_X, to));
        properties.add(PropertyValuesHolder.ofFloat(View.SCALE_Y, to));
        return this;
    }
}
