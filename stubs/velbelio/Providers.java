// Stand-in for the asset-pack library's provider helpers (not in the copy), on Dagger's DoubleCheck:
// provider() wraps a factory so it builds its value once; lazy() defers that build to the first get().
package velbelio;

import dagger.internal.DoubleCheck;

final class Providers {
    private Providers() {
    }

    static <T> Provider2<T> provider(Provider2<T> factory) {
        javax.inject.Provider<T> source = factory::create;
        javax.inject.Provider<T> once = DoubleCheck.provider(source);
        return once::get;
    }

    static <T> LazyProvider<T> lazy(Provider2<T> factory) {
        javax.inject.Provider<T> source = factory::create;
        dagger.Lazy<T> lazy = DoubleCheck.lazy(source);
        return lazy::get;
    }
}
