/*
 * Reads the files of an enumeration as one continuous input stream, in enumeration order. Only one
 * FileInputStream is open at a time: advanceStream closes the current stream and opens the next,
 * and a null current stream marks the end of all files.
 */
package velbelio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public final class ConcatenatedFileStream extends InputStream {
    private InputStream current;
    private final Enumeration<File> files;

    public ConcatenatedFileStream(Enumeration<File> files) throws IOException {
        this.files = files;
        // Opens the first file at once, so a missing first file makes the constructor throw; an
        // empty enumeration leaves the stream already at its end.
        advanceStream();
    }

    private void advanceStream() throws IOException {
        InputStream inputStream = this.current;
        if (inputStream != null) {
            inputStream.close();
        }
        this.current = this.files.hasMoreElements() ? new FileInputStream(this.files.nextElement()) : null;
    }

    @Override
    public final void close() throws IOException {
        super.close();
        InputStream inputStream = this.current;
        if (inputStream != null) {
            inputStream.close();
            // Clearing the field makes later reads return -1 and a second close do nothing.
            this.current = null;
        }
    }

    @Override
    public final int read() throws IOException {
        while (true) {
            InputStream inputStream = this.current;
            if (inputStream == null) {
                return -1;
            }
            int read = inputStream.read();
            if (read != -1) {
                return read;
            }
            // The end of one file moves on to the next, so empty files are skipped: files of 0 and
            // 3 bytes yield those 3 bytes, then -1.
            advanceStream();
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (this.current == null) {
            return -1;
        }
        if (buffer == null) {
            // Throwing null raises a NullPointerException.
            throw null;
        } else if (offset < 0 || length < 0 || length > buffer.length - offset) {
            throw new IndexOutOfBoundsException();
        } else if (length == 0) {
            return 0;
        } else {
            do {
                int read = this.current.read(buffer, offset, length);
                // A result of 0 or -1 from the current file advances to the next file instead of
                // being returned, so callers get a positive count or -1.
                if (read > 0) {
                    return read;
                }
                advanceStream();
            } while (this.current != null);
            return -1;
        }
    }
}
