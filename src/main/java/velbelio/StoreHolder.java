/*
 * Holds a single StoreProvider, built once during class initialization.
 */
package velbelio;

final class StoreHolder {
    static final StoreProvider storeProvider;

    static {
        storeProvider = new StoreProvider();
    }

}
