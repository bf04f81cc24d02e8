// Stand-in for the asset-pack library's slice merger (not in the copy; ExtractorLooper calls it
// DirectoryCleaner). ExtractionRunnable does the merging itself with its storage, its logger and
// moveContents.
package velbelio;

import java.io.File;

final class DirectoryCleaner {
    static final Logger logger = new Logger("SliceMerger");
    final PackStorage packStorage;

    DirectoryCleaner(PackStorage packStorage) {
        this.packStorage = packStorage;
    }

    /** Moves everything in from into to, merging folders that both hold. */
    static void moveContents(File from, File to) {
        File[] children = from.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory() && target.isDirectory()) {
                moveContents(child, target);
                child.delete();
            } else {
                if (target.exists()) {
                    PackStorage.delete(target);
                }
                if (!child.renameTo(target)) {
                    throw new AssetPackException("Cannot move " + child + " to " + target + ".");
                }
            }
        }
    }
}
