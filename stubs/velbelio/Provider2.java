// Stand-in for the asset-pack library's provider interface (not in the copy): the factories of the
// copied dependency graph implement it and AssetPackComponent's fields hold it. One method, create(),
// which each call site uses.
package velbelio;

interface Provider2<T> {
    T create();
}
