// Stand-in for the asset-pack library's public AssetPackStates type (not in the copy; core-common does
// not hold it): the getters the copy's AssetPackStates implements.
package velbelio;

import java.util.Map;

abstract class AssetPackStatesBase {
    public abstract long getTotalBytes();

    public abstract Map<String, AssetPackStateBase> getPackStates();
}
