/*
 * Takes a zip stream through write in pieces of any size and splits it at local file headers.
 * Regular file entries are written to files under outputDirectory. Other entries and the central
 * directory go to the EntryWriter, together with their header bytes and the offsets of their data.
 * bytesRemaining and bytesWritten together decide whether the next bytes begin a header, a file
 * body or a record body, so bytes must arrive in stream order. close only closes the file
 * currently being written.
 */
package velbelio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class ZipEntryOutputStream extends OutputStream {
   /**
    * Counts the central-directory bytes passed on so far, starting from that record's header
    * length; while it is nonzero, no new header is parsed.
    */
   private long bytesWritten;
   /**
    * Holds the body bytes left in the current entry; when both this and bytesWritten are zero, the
    * next bytes are a header.
    */
   private long bytesRemaining;
   private final File outputDirectory;
   private final EntryWriter listener;
   private final ZipLocalHeaderParser headerReader = new ZipLocalHeaderParser();
   private ZipLocalEntry currentEntry;
   private FileOutputStream fileOutput;

   @Override
   public final void write(int b) throws IOException {
      this.write(new byte[]{(byte)b});
   }

   @Override
   public final void write(byte[] data) throws IOException {
      this.write(data, 0, data.length);
   }

   @Override
   public final void write(byte[] data, int offset, int length) throws IOException {
      while(length > 0) {
         int consumed;
         // Between entries: parse the next local header from the incoming bytes.
         if (this.bytesRemaining == 0L && this.bytesWritten == 0L) {
            // A result of -1 ends this call; any other result is the number of header bytes the
            // parser took.
            consumed = this.headerReader.feed(data, offset, length);
            if (consumed == -1) {
               break;
            }

            offset += consumed;
            length -= consumed;
            this.currentEntry = this.headerReader.buildEntry();
            if (this.currentEntry.centralDirectory) {
               this.bytesRemaining = 0L;
               this.listener.writeData(this.currentEntry.data, this.currentEntry.data.length);
               // Seeding bytesWritten with the header length keeps the header branch from running
               // again and makes later chunk offsets start after the header.
               this.bytesWritten = (long)this.currentEntry.data.length;
            } else if (this.currentEntry.isFile() && !this.currentEntry.isDirectory()) {
               this.listener.startFile(this.currentEntry.data);
               File outputFile = new File(this.outputDirectory, this.currentEntry.entryName);
               // Compares canonical paths, so a name such as "../x" that resolves outside
               // outputDirectory is rejected before any file is opened.
               if (!this.isInsideOutputDirectory(outputFile)) {
                  throw new AssetPackException("Zip entry is outside of the output directory: " + this.currentEntry.entryName);
               }

               outputFile.getParentFile().mkdirs();
               this.bytesRemaining = this.currentEntry.size;
               this.fileOutput = new FileOutputStream(outputFile);
            } else {
               this.listener.writeData(this.currentEntry.data, this.currentEntry.data.length);
               this.bytesRemaining = this.currentEntry.size;
            }
         }

         // A directory entry has no body written here; if its size is 0, the next loop pass parses
         // the following header.
         if (!this.currentEntry.isDirectory()) {
            if (this.currentEntry.centralDirectory) {
               // Once the central directory is reached, every remaining byte goes to the listener
               // at a running offset.
               this.listener.writeChunk(this.bytesWritten, data, offset, length);
               this.bytesWritten += (long)length;
               consumed = length;
            } else if (this.currentEntry.isFile()) {
               // Never takes more than the entry has left, so any later bytes loop back to be
               // parsed as the next header. For example, with 100 bytes left and 300 given, it
               // writes 100 and leaves 200.
               consumed = (int)Math.min((long)length, this.bytesRemaining);
               this.fileOutput.write(data, offset, consumed);
               this.bytesRemaining -= (long)consumed;
               if (this.bytesRemaining == 0L) {
                  // Closing the file when the count reaches zero lets the next loop pass read a
                  // header.
                  this.fileOutput.close();
               }
            } else {
               consumed = (int)Math.min((long)length, this.bytesRemaining);
               // The offset into the record is the header length plus the body bytes passed on so
               // far: a header of 40, size 100 and 70 left give 40 + 100 - 70 = 70.
               this.listener.writeChunk((long)this.currentEntry.data.length + this.currentEntry.size - this.bytesRemaining, data, offset, consumed);
               this.bytesRemaining -= (long)consumed;
            }

            offset += consumed;
            length -= consumed;
         }
      }

   }

   @Override
   public void close() throws IOException {
      if (this.fileOutput != null) {
         this.fileOutput.close();
      }
   }

   /**
    * Appending the separator keeps a sibling such as "/out2" from matching as inside "/out".
    */
   private final boolean isInsideOutputDirectory(File file) throws IOException {
      String basePath = this.outputDirectory.getCanonicalPath();
      if (!basePath.endsWith(File.separator)) {
         basePath = basePath + File.separator;
      }

      return file.getCanonicalPath().startsWith(basePath);
   }

   ZipEntryOutputStream(File outputDirectory, EntryWriter listener) {
      this.outputDirectory = outputDirectory;
      this.listener = listener;
   }
}
