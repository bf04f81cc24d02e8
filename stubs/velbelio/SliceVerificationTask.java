// Stand-in for the asset-pack library's slice verification task (not in the copy): a slice of a pack
// version and the digest its zip must have (SHA-256, URL-safe Base64 without padding, as
// ZipUtils.computeDigest gives it).
package velbelio;

final class SliceVerificationTask extends PackSpec {
    final int packStorageMethod;
    final long size;
    final String assetsPath;
    final String expectedDigest;

    SliceVerificationTask(int count, String label, int packStorageMethod, long size, String assetsPath, String expectedDigest) {
        super(count, label);
        this.packStorageMethod = packStorageMethod;
        this.size = size;
        this.assetsPath = assetsPath;
        this.expectedDigest = expectedDigest;
    }
}
