/*
 * Static helpers: a lazily built shared AssetPackComponent, a SHA-256 digest over a list of files,
 * checks on integer state codes, and little-endian readers for ZIP header fields.
 */
package velbelio;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class ZipUtils {
    private static AssetPackComponent sharedInstance;

    /**
     * Synchronized so the component is built at most once; later calls return that instance
     * whatever context they pass.
     */
    public static synchronized AssetPackComponent getSharedInstance(Context context) {
        if (sharedInstance == null) {
            AssetPackComponentBuilder builder = new AssetPackComponentBuilder((byte) 0);
            builder.module = new AssetPackModule(PathResolver.resolveDir(context));
            if (builder.module == null) {
                throw new IllegalStateException(String.valueOf(AssetPackModule.class.getCanonicalName()).concat(" must be set"));
            }
            sharedInstance = new AssetPackComponent(builder.module);
        }
        return sharedInstance;
    }

    static String computeDigest(List<File> list) throws NoSuchAlgorithmException, IOException {
        MessageDigest instance = MessageDigest.getInstance("SHA256");
        byte[] buffer = new byte[8192];
        // All files feed one digest in list order, so the result depends on the order as well as
        // on the content.
        for (File file : list) {
            InputStream stream = new FileInputStream(file);
            try {
                int read;
                do {
                    read = stream.read(buffer);
                    if (read > 0) {
                        instance.update(buffer, 0, read);
                    }
                } while (read != -1);
            } catch (Throwable e) {
                // On failure the stream is closed, and any close error is attached as suppressed
                // before rethrowing.
                try {
                    stream.close();
                } catch (Throwable suppressed) {
                    e.addSuppressed(suppressed);
                }
                throw e;
            }
            stream.close();
        }
        // Flags 11 are URL_SAFE, NO_WRAP and NO_PADDING (8|2|1), giving unpadded URL-safe text on
        // one line.
        return Base64.encodeToString(instance.digest(), 11);
    }

    /**
     * True when currentState may not move to newState: 5 and 4 may only stay as they are, 6 may
     * stay or go to 5, 3 may not go to 1, 2, 7 or 8, and 2 may not go to 1 or 8. For example,
     * (6,5) gives false and (3,2) gives true.
     */
    static boolean isInvalidTransition(int currentState, int newState) {
        if (currentState == 5) {
            if (newState != 5) {
                return true;
            }
            currentState = 5;
        }
        if (currentState == 6 && newState != 6 && newState != 5) {
            return true;
        }
        if (currentState == 4 && newState != 4) {
            return true;
        }
        if (currentState == 3 && (newState == 2 || newState == 7 || newState == 1 || newState == 8)) {
            return true;
        }
        return currentState == 2 && (newState == 1 || newState == 8);
    }

    public static boolean isResumableState(int i) {
        return i == 1 || i == 7 || i == 2 || i == 3;
    }

    public static boolean isTerminalState(int i) {
        return i == 5 || i == 6 || i == 4;
    }

    public static boolean isRetryableState(int i) {
        return i == 2 || i == 7 || i == 3;
    }

    // Little-endian unsigned 32-bit value.
    static long readUint32(byte[] bytes, int offset) {
        // Joins two 16-bit halves, the high one from offset+2; the mask keeps the result in 0 to
        // 2^32-1.
        return ((((long) readUint16(bytes, offset + 2)) << 16) | ((long) readUint16(bytes, offset))) & 4294967295L;
    }

    // Little-endian unsigned 16-bit value.
    static int readUint16(byte[] bytes, int offset) {
        // Masking with 255 turns each signed byte into 0 to 255 before shifting; for example,
        // bytes 0x50, 0x4b give 0x4b50.
        return (bytes[offset] & 255) | ((bytes[offset + 1] & 255) << 8);
    }
}
