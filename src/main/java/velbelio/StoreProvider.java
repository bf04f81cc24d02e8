/*
 * Provider whose every create call returns a new, empty RatioCache.
 */
package velbelio;

public final class StoreProvider implements Provider2 {
    @Override
    public final Object create() {
        return new RatioCache();
    }
}
