/*
 * Value object that extends PackSpec with per-entry fields: a code, a timestamp, a version code, a
 * CRC, a name length, a comment, a length and an InputStream for the data.
 */
package velbelio;

import java.io.InputStream;

public final class ZipEntryData extends PackSpec {
    final int code;
    final long timestamp;
    final int versionCode;
    final long crc;
    final int nameLength;
    final String comment;
    final long length;
    final InputStream dataStream;

    ZipEntryData(int id, String name, int code, long timestamp, int versionCode, long crc, int nameLength, String comment, long length, InputStream dataStream) {
        super(id, name);
        this.code = code;
        this.timestamp = timestamp;
        this.versionCode = versionCode;
        this.crc = crc;
        this.nameLength = nameLength;
        this.comment = comment;
        this.length = length;
        this.dataStream = dataStream;
    }
}
