/*
 * Generic wrapper exposing one mutable HashMap keyed by strings as a field.
 */
package velbelio

import java.util.HashMap

class KeyedStore<T> {
    @JvmField val entries: HashMap<String, T> = HashMap()
}
