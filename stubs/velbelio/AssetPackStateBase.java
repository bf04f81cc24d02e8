// Stand-in for the asset-pack library's public AssetPackState type (not in the copy; core-common does not
// hold it): the getters the copy's AssetPackState implements.
package velbelio;

abstract class AssetPackStateBase {
    public abstract String name();

    public abstract int getStatus();

    public abstract int getErrorCode();

    public abstract long getBytesDownloaded();

    public abstract long getTotalBytesToDownload();

    public abstract int getTransferProgressPercentage();

    public abstract int getUpdateAvailability();
}
