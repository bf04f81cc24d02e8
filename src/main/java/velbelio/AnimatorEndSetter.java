package velbelio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;

/**
 * Listener that sets the target value to an ending value after the animation ends.
 *
 * @param <T>      The target object that will be set after the animation.
 * @param <V>      The value type of the Property associated with this Property.
 */
public final class AnimatorEndSetter<T,V> extends AnimatorListenerAdapter {
    private Property<T,V> property;
    private V value;

    public AnimatorEndSetter(Property<T, V> property, V value) {
        this.property = property;
        this.value = value;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Works only with an ObjectAnimator; any other Animator throws ClassCastException. The
        // cast to T is unchecked, so a mismatched target fails inside Property.set.
        property.set((T) ((ObjectAnimator) animation).getTarget(), value);
    }
}
