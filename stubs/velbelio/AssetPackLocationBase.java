// Stand-in for the asset-pack library's public AssetPackLocation type (not in the copy; core-common does
// not hold it): the getters the copy's AssetPackLocation implements.
package velbelio;

abstract class AssetPackLocationBase {
    public abstract int getPackStorageMethod();

    public abstract String getPath();

    public abstract String getAssetsPath();
}
