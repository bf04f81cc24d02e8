/*
 * Reads a zip stream one local entry at a time: nextEntry parses the next header, then read
 * returns only that entry's body bytes and returns -1 once they are used up. Calling nextEntry
 * before a body has been fully read drains the rest of it first, so entries can be skipped. After
 * the central directory or the end of input is reached, every later nextEntry call returns a
 * placeholder entry of size -1.
 */
package velbelio;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

final class ZipLocalEntryInputStream extends FilterInputStream {
   private final ZipLocalHeaderParser headerReader = new ZipLocalHeaderParser();
   private byte[] buffer = new byte[4096];
   /**
    * Body bytes of the current entry that read has yet to return; at 0, read reports -1.
    */
   long entryBytesRemaining;
   boolean streamEnded = false;
   boolean centralDirectoryReached = false;

   final ZipLocalEntry nextEntry() throws IOException {
      // Skip whatever is left of the current entry first.
      if (this.entryBytesRemaining > 0L) {
         while(this.read(this.buffer, 0, this.buffer.length) != -1) {
            ;
         }
      }

      if (!this.streamEnded && !this.centralDirectoryReached) {
         // A zip local file header has a fixed part of 30 bytes, which the parser is given first
         // so it can learn the full header length.
         if (!this.fillBuffer(30)) {
            this.streamEnded = true;
            return this.headerReader.buildEntry();
         } else {
            ZipLocalEntry entry = this.headerReader.buildEntry();
            if (entry.centralDirectory) {
               this.centralDirectoryReached = true;
               return entry;
            } else if (entry.size == 4294967295L) {
               throw new AssetPackException("Files bigger than 4GiB are not supported.");
            } else {
               int remainingHeaderLength = this.headerReader.headerLength - 30;
               int requiredLength = remainingHeaderLength;
               if ((long)remainingHeaderLength > (long)this.buffer.length) {
                  int newLength;
                  // Doubles the buffer until it can hold the rest of the header; for example, 4096
                  // grows to 8192 for a 5000-byte remainder.
                  for(newLength = this.buffer.length; (long)newLength < (long)requiredLength; newLength += newLength) {
                     ;
                  }

                  this.buffer = Arrays.copyOf(this.buffer, newLength);
               }

               // The entry is built again once the variable part of the header has been fed to the
               // parser.
               if (!this.fillBuffer(remainingHeaderLength)) {
                  this.streamEnded = true;
                  return this.headerReader.buildEntry();
               } else {
                  entry = this.headerReader.buildEntry();
                  this.entryBytesRemaining = entry.size;
                  return entry;
               }
            }
         }
      } else {
         // Placeholder returned after the end of the stream, with no name and a size of -1.
         return new ZipLocalEntry(null, -1L, -1, false, false, null);
      }
   }

   ZipLocalEntryInputStream(InputStream inputStream) {
      super(inputStream);
   }

   private final boolean fillBuffer(int bytesToRead) throws IOException {
      int bytesRead = this.readChunk(this.buffer, 0, bytesToRead);
      if (bytesRead != bytesToRead) {
         int bytesRemaining = bytesToRead - bytesRead;
         // A single retry covers a short first read. If the two reads together still fall short,
         // only the bytes actually read are fed to the parser, and the caller treats the stream as
         // ended.
         if (this.readChunk(this.buffer, bytesRead, bytesRemaining) != bytesRemaining) {
            this.headerReader.feed(this.buffer, 0, bytesRead);
            return false;
         }
      }

      this.headerReader.feed(this.buffer, 0, bytesToRead);
      return true;
   }

   private final int readChunk(byte[] buffer, int offset, int length) throws IOException {
      // Turns the -1 end-of-stream result into 0, so callers can add the count directly.
      return Math.max(0, super.read(buffer, offset, length));
   }

   @Override
   public final int read(byte[] buffer) throws IOException {
      return this.read(buffer, 0, buffer.length);
   }

   @Override
   public final int read(byte[] buffer, int offset, int length) throws IOException {
      if (this.entryBytesRemaining > 0L && !this.streamEnded) {
         int bytesRead = this.readChunk(buffer, offset, (int)Math.min(this.entryBytesRemaining, (long)length));
         this.entryBytesRemaining -= (long)bytesRead;
         // A zero-byte read means input ended inside the body; setting streamEnded stops any
         // further body reads and header parsing.
         if (bytesRead == 0) {
            this.streamEnded = true;
            return 0;
         } else {
            return bytesRead;
         }
      } else {
         return -1;
      }
   }
}
