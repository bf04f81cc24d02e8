/*
 * Holds what chunk extraction needs: pack storage, a lazily supplied event sink and chunk
 * listener, a ratio cache and an 8192-byte buffer. It also resolves the directory that a chunk's
 * slice is written to.
 */
package velbelio;

import java.io.File;

final class ExtractChunkTaskHandler {
   static final Logger logger = new Logger("ExtractChunkTaskHandler");
   final byte[] buffer = new byte[8192];
   final PackStorage assetPackStorage;
   final LazyProvider<PackEventSink> appDetailsProvider;
   final LazyProvider<ChunkListener> chunkListener;
   final RatioCache fileStorage;

   ExtractChunkTaskHandler(PackStorage assetPackStorage, LazyProvider<PackEventSink> appDetailsProvider, LazyProvider<ChunkListener> chunkListener, RatioCache fileStorage) {
      this.assetPackStorage = assetPackStorage;
      this.appDetailsProvider = appDetailsProvider;
      this.chunkListener = chunkListener;
      this.fileStorage = fileStorage;
   }

   /**
    * Asks storage for the unverified slice location using the chunk's label, storage method, size
    * and assets path. If that location does not exist it is created along with its parent
    * directories, and the same File is returned either way.
    */
   final File getChunkDirectory(AssetPackChunk chunk) {
      File directory = this.assetPackStorage.getUnverifiedSliceFile(chunk.label, chunk.packStorageMethod, chunk.size, chunk.assetsPath);
      if (directory.exists()) {
         return directory;
      } else {
         directory.mkdirs();
         return directory;
      }
   }
}
