/*
 * Walks each pack directory from PackStorage and prunes older versions in it. If the remaining
 * version differs from the version code reported by the storage's versionCache, it marks that
 * version as stale, then prunes inside each child directory.
 */
package velbelio;

import java.io.File;
import java.io.IOException;

final class CacheCleanupTask implements Runnable {
    private final PackStorage cache;

    CacheCleanupTask(PackStorage cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        PackStorage packStorage = cache;
        for (File packDir : packStorage.listPackDirs()) {
            // listFiles is null when packDir is not a readable directory, and such entries are
            // skipped entirely.
            if (packDir.listFiles() != null) {
                PackStorage.deleteOlderVersions(packDir);
                long versionOf = PackStorage.getVersionOf(packDir);
                // A mismatched version gets an empty stale.tmp file; for example, version 3 with a
                // reported code of 4 gets packDir/3/stale.tmp.
                if (packStorage.versionCache.getVersionCode() != versionOf) {
                    File file = new File(packDir, String.valueOf(versionOf));
                    File marker = new File(file, "stale.tmp");
                    try {
                        marker.createNewFile();
                    } catch (IOException e) {
                        // A marker failure is only logged, and cleanup still goes on to the child
                        // directories.
                        PackStorage.logger.warn("Could not write staleness marker.");
                    }
                }
                File[] listFiles = packDir.listFiles();
                int length = listFiles.length;
                // Each child of packDir is pruned too, so old versions are removed one level down
                // as well.
                for (int i = 0; i < length; i++) {
                    PackStorage.deleteOlderVersions(listFiles[i]);
                }
            }
        }
    }
}
