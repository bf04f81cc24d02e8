/*
 * Carries one chunk of an asset pack entry's data, with its storage method, size, assets path,
 * compression level, data offset and its position among the entry's chunks, so a reader can tell
 * which piece of which entry it is.
 */
package velbelio;

import java.io.InputStream;

final class AssetPackChunk extends PackSpec {
   final int packStorageMethod;
   final long size;
   final String assetsPath;
   final int compressionLevel;
   final int chunkIndex;
   final int chunkCount;
   final long dataOffset;
   final int entryIndex;
   final InputStream chunkStream;

   AssetPackChunk(int id, String label, int packStorageMethod, long size, String assetsPath, int compressionLevel, int chunkIndex, int chunkCount, long dataOffset, int entryIndex, InputStream chunkStream) {
      super(id, label);
      this.packStorageMethod = packStorageMethod;
      this.size = size;
      this.assetsPath = assetsPath;
      this.compressionLevel = compressionLevel;
      this.chunkIndex = chunkIndex;
      this.chunkCount = chunkCount;
      this.dataOffset = dataOffset;
      this.entryIndex = entryIndex;
      this.chunkStream = chunkStream;
   }

   /**
    * True only for the final chunk: with chunkCount 3, indexes run 0 to 2, and index 2 gives 2 + 1
    * == 3.
    */
   final boolean isLastChunk() {
      return this.chunkIndex + 1 == this.chunkCount;
   }
}
