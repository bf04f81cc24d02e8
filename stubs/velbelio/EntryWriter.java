// Stand-in for the asset-pack library's listener of ZipEntryOutputStream (not in the copy): it gets the
// header of each file written out, and the headers and bytes of everything else.
package velbelio;

import java.io.IOException;

interface EntryWriter {
    void startFile(byte[] header) throws IOException;

    void writeData(byte[] data, int length) throws IOException;

    void writeChunk(long offset, byte[] data, int start, int length) throws IOException;
}
