/*
 * Incrementally parses a ZIP local file header from bytes passed to feed in chunks of any size. It
 * first buffers the fixed 30-byte part and reads the signature, compression method, compressed
 * size, and name and extra lengths from it. It then buffers the variable name and extra fields.
 * buildEntry wraps what has been collected in a ZipLocalEntry and, once the header is complete,
 * resets for the next header.
 */
package velbelio;

import java.util.Arrays;

final class ZipLocalHeaderParser {
    /**
     * Grows by doubling when a header exceeds its size; reset does not shrink it.
     */
    private byte[] buffer = new byte[4096];
    private int bufferedCount;
    private int compressionMethod;
    private long compressedSize;
    private String entryName;
    /**
     * Starts at the fixed size of 30 and becomes 30 plus the name and extra lengths once a valid
     * signature is read.
     */
    int headerLength;
    private boolean malformed;
    private int nameLength;
    private long signature;

    public ZipLocalHeaderParser() {
        reset();
    }

    private void reset() {
        bufferedCount = 0;
        nameLength = -1;
        signature = -1;
        malformed = false;
        headerLength = 30;
        compressedSize = -1;
        compressionMethod = -1;
        entryName = null;
    }

    // Buffers bytes until target bytes are held; returns -1 while more input is needed.
    private final int copyInto(int target, byte[] bytes, int offset, int length) {
        // Returns the number of bytes taken, 0 if target was already reached, or -1 if all input
        // was used and target is still short. For example, with 10 held, target 30 and 25 offered,
        // 20 bytes are copied and 20 is returned.
        if (bufferedCount >= target) {
            return 0;
        }
        int min = Math.min(length, target - bufferedCount);
        System.arraycopy(bytes, offset, buffer, bufferedCount, min);
        int newCount = bufferedCount + min;
        bufferedCount = newCount;
        if (newCount < target) {
            return -1;
        }
        return min;
    }

    public final ZipLocalEntry buildEntry() {
        // An incomplete header yields an entry built with true and the bytes held so far; state is
        // kept, so more input can still be fed.
        if (bufferedCount < headerLength) {
            return ZipLocalEntry.create(entryName, compressedSize, compressionMethod, true, Arrays.copyOf(buffer, bufferedCount), malformed);
        }
        ZipLocalEntry entry = ZipLocalEntry.create(entryName, compressedSize, compressionMethod, false, Arrays.copyOf(buffer, headerLength), malformed);
        reset();
        return entry;
    }

    public final int feed(byte[] bytes, int offset, int length) {
        int headerCopied = copyInto(30, bytes, offset, length);
        if (headerCopied == -1) {
            // All input was consumed and the fixed part is still incomplete.
            return -1;
        }
        int nextOffset = offset + headerCopied;
        // Signature -1 means the fixed fields of this header have not been decoded yet, so they
        // are decoded only once per header.
        if (signature == -1) {
            long readSignature = ZipUtils.readUint32(buffer, 0);
            signature = readSignature;
            // Local file header signature 0x04034b50.
            if (readSignature == 67324752) {
                malformed = false;
                // Standard local header offsets: compression method at 8, compressed size at 18,
                // file name length at 26, extra field length at 28.
                compressedSize = ZipUtils.readUint32(buffer, 18);
                compressionMethod = ZipUtils.readUint16(buffer, 8);
                nameLength = ZipUtils.readUint16(buffer, 26);
                int totalLength = ZipUtils.readUint16(buffer, 28) + nameLength + 30;
                headerLength = totalLength;
                int capacity = buffer.length;
                if (capacity < totalLength) {
                    // For example, a capacity of 4096 with a 9000-byte header doubles to 8192,
                    // then to 16384.
                    do {
                        capacity += capacity;
                    } while (capacity < totalLength);
                    buffer = Arrays.copyOf(buffer, capacity);
                }
            } else {
                // On a bad signature, headerLength stays 30, so only the fixed part is gathered
                // and no name is decoded.
                malformed = true;
            }
        }
        int restCopied = copyInto(headerLength, bytes, nextOffset, length - headerCopied);
        if (restCopied == -1) {
            return -1;
        }
        int total = headerCopied + restCopied;
        if (!malformed && entryName == null) {
            // Decodes the name with the platform default charset from the bytes right after the
            // fixed part.
            entryName = new String(buffer, 30, nameLength);
        }
        // Bytes consumed from this call; anything after them in the input is not part of the
        // header.
        return total;
    }
}
