// Stand-in for the asset-pack library's slice reconstruction (not in the copy): the files that, read in
// order, give back the slice's zip as it came, from what ArchiveWriter kept and the files extracted.
package velbelio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class SliceReconstructor {
    private SliceReconstructor() {
    }

    static List<File> reconstruct(File sliceDir, File metadataDir) throws IOException {
        List<File> files = new ArrayList<>();
        for (int n = 0; ; n++) {
            File header = new File(metadataDir, n + ".lfh");
            File raw = new File(metadataDir, n + ".raw");
            if (header.exists()) {
                files.add(header);
                files.add(new File(sliceDir, entryName(header)));
            } else if (raw.exists()) {
                files.add(raw);
            } else {
                return files;
            }
        }
    }

    /** The name in a local file header: nameLength at offset 26, the name from offset 30. */
    private static String entryName(File header) throws IOException {
        byte[] bytes = new byte[(int) header.length()];
        try (InputStream in = new FileInputStream(header)) {
            int off = 0;
            while (off < bytes.length) {
                int read = in.read(bytes, off, bytes.length - off);
                if (read < 0) {
                    throw new IOException("Short header file " + header);
                }
                off += read;
            }
        }
        return new String(bytes, 30, ZipUtils.readUint16(bytes, 26));
    }
}
