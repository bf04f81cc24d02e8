// Stand-in for the asset-pack library's pack state factory (not in the copy): a pack's state as the
// extractor reports it, with the transfer progress given as a fraction (RatioCache) and kept as a
// percentage.
package velbelio;

final class TaskFactory {
    private TaskFactory() {
    }

    static AssetPackStateBase create(String packName, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload, double transferProgress, int updateAvailability) {
        return new AssetPackState(packName, status, errorCode, bytesDownloaded, totalBytesToDownload, (int) Math.round(transferProgress * 100), updateAvailability);
    }
}
