package velbelio

import java.util.HashMap

class KeyedStore<T> {
    val items: HashMap<String, T> = HashMap()
}
