package velbelio;

import java.util.HashMap;

/**
 * Floats are keyed by target object, then by name. An entry may hold several values, but only the
 * first is ever read here.
 */
public final class FloatValueStore {
    HashMap<Object, HashMap<String, float[]>> valuesByTarget = new HashMap<Object, HashMap<String, float[]>>();

    // First value stored for the target and key, or NaN if there is none.
    final float getFloat(Object obj, String str) {
        if (this.valuesByTarget.containsKey(obj)) {
            HashMap<String, float[]> values = this.valuesByTarget.get(obj);
            if (values.containsKey(str)) {
                float[] floatValues = values.get(str);
                if (floatValues.length > 0) {
                    return floatValues[0];
                }
            }
        }
        // Callers must test with Float.isNaN, since NaN never equals itself.
        return Float.NaN;
    }
}
