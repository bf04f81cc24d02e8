package velbelio;

import java.util.ArrayList;
import java.util.HashMap;

/** A map from a key to the list of the values added under it. */
public final class MultiValueMap<K, V> extends HashMap<K, ArrayList<V>> {
    public void addToList(K key, V value) {
        ArrayList<V> list = get(key);
        if (list == null) {
            list = new ArrayList<>();
            put(key, list);
        }
        list.add(value);
    }
}
