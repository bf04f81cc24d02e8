// Stand-in for the asset-pack library's pack storage (not in the copy): where packs, their slices and
// the extractor's work files live. Only the members the copy calls. Layout, under files/assetpacks:
//   <pack>/<packStorageMethod>/<size>/            the finished pack folder (its _metadata inside)
//   _tmp/<pack>/<packStorageMethod>/<size>/       work files of that pack version:
//       unverified/<slice>, verified/<slice>      extracted slices, before and after verification
//       metadata/<slice>                          headers, raw entries and checkpoints of a slice
//       pack/                                     slices merged, with merge.tmp
package velbelio;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class PackStorage {
    static final Logger logger = new Logger("AssetPackStorage");
    final PackageVersionCache versionCache;
    private final File root;

    PackStorage(Context context, PackageVersionCache versionCache) {
        this.root = new File(context.getFilesDir(), "assetpacks");
        this.versionCache = versionCache;
    }

    /** The pack folders (work folders, named with a leading "_", left out). */
    List<File> listPackDirs() {
        List<File> packDirs = new ArrayList<>();
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.getName().startsWith("_")) {
                    packDirs.add(file);
                }
            }
        }
        return packDirs;
    }

    File getPackDir(String packName) {
        return new File(root, packName);
    }

    File getFinalPackDirectory(String packName, int packStorageMethod, long size) {
        return new File(new File(getPackDir(packName), String.valueOf(packStorageMethod)), String.valueOf(size));
    }

    File getFinalMetadataDirectory(String packName, int packStorageMethod, long size) {
        return new File(getFinalPackDirectory(packName, packStorageMethod, size), "_metadata");
    }

    private File getWorkDir(String packName, int packStorageMethod, long size) {
        return new File(new File(new File(new File(root, "_tmp"), packName), String.valueOf(packStorageMethod)), String.valueOf(size));
    }

    File getPackFile(String packName, int packStorageMethod, long size) {
        return new File(getWorkDir(packName, packStorageMethod, size), "pack");
    }

    File getPackMetadataFile(String packName, int packStorageMethod, long size) {
        return new File(getWorkDir(packName, packStorageMethod, size), "metadata");
    }

    File getMergeCheckpointFile(String packName, int packStorageMethod, long size) {
        return new File(getPackFile(packName, packStorageMethod, size), "merge.tmp");
    }

    /** How many slices were merged into the pack so far: 0 before the first merge. */
    int getMergeCount(String packName, int packStorageMethod, long size) throws IOException {
        File checkpoint = getMergeCheckpointFile(packName, packStorageMethod, size);
        if (!checkpoint.exists()) {
            return 0;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(checkpoint)) {
            properties.load(in);
        }
        String merges = properties.getProperty("numberOfMerges");
        if (merges == null) {
            throw new IOException("Merge checkpoint file corrupt.");
        }
        return Integer.parseInt(merges);
    }

    File getUnverifiedSliceFile(String packName, int packStorageMethod, long size, String sliceId) {
        return new File(new File(getWorkDir(packName, packStorageMethod, size), "unverified"), sliceId);
    }

    File getVerifiedSliceFile(String packName, int packStorageMethod, long size, String sliceId) {
        return new File(new File(getWorkDir(packName, packStorageMethod, size), "verified"), sliceId);
    }

    File getSliceMetadataFile(String packName, int packStorageMethod, long size, String sliceId) {
        return new File(getPackMetadataFile(packName, packStorageMethod, size), sliceId);
    }

    /** The local file header bytes a chunk ended in, for the next chunk to read first. */
    File getExtensionFile(String packName, int packStorageMethod, long size, String sliceId) {
        return new File(getSliceMetadataFile(packName, packStorageMethod, size, sliceId), "checkpoint.ext");
    }

    /** Deletes the work files of a pack version; the finished pack folder stays. */
    void removeSessionData(String packName, int packStorageMethod, long size) {
        delete(getWorkDir(packName, packStorageMethod, size));
    }

    /** Deletes a file or a folder with everything in it. */
    static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Deletes the numbered version folders in dir, with their contents, all but the newest. */
    static void deleteOlderVersions(File dir) {
        long newest = getVersionOf(dir);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                Long version = versionOf(child);
                if (version != null && version != newest) {
                    delete(child);
                }
            }
        }
    }

    /** The highest version folder number in dir, or -1 if it has none. */
    static long getVersionOf(File dir) {
        long newest = -1;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                Long version = versionOf(child);
                if (version != null && version > newest) {
                    newest = version;
                }
            }
        }
        return newest;
    }

    private static Long versionOf(File file) {
        if (!file.isDirectory()) {
            return null;
        }
        try {
            return Long.parseLong(file.getName());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
