// Stand-in for the asset-pack library's lazy handle (not in the copy): a value resolved on the first
// get() and kept after that. Providers.lazy makes one.
package velbelio;

interface LazyProvider<T> {
    T get();
}
