/*
 * Provider that builds a new ExtractChunkTaskHandler on each create() call. Pack storage and the
 * ratio cache are fetched at once, while the event sink and chunk listener are passed on only as
 * lazy providers. In the component, the chunk listener is built from ExtractorLooper, and the
 * looper is built from this handler, so the handler holds the listener only through a lazy
 * provider.
 */
package velbelio;

public final class ExtractChunkTaskHandlerFactory implements Provider2 {
   private final Provider2<PackStorage> assetPackStorageProvider;
   private final Provider2<PackEventSink> appDetailsProvider;
   private final Provider2<ChunkListener> chunkListenerProvider;
   private final Provider2<RatioCache> fileStorageProvider;

   public ExtractChunkTaskHandlerFactory(Provider2<PackStorage> assetPackStorageProvider, Provider2<PackEventSink> appDetailsProvider, Provider2<ChunkListener> chunkListenerProvider, Provider2<RatioCache> fileStorageProvider) {
      this.assetPackStorageProvider = assetPackStorageProvider;
      this.appDetailsProvider = appDetailsProvider;
      this.chunkListenerProvider = chunkListenerProvider;
      this.fileStorageProvider = fileStorageProvider;
   }

   @Override
   public final Object create() {
      // Storage and the ratio cache are fetched now; the other two dependencies are only wrapped.
      Object assetPackStorage = this.assetPackStorageProvider.create();
      LazyProvider lazyPackEventSinkProvider = Providers.lazy(this.appDetailsProvider);
      LazyProvider lazyChunkListenerProvider = Providers.lazy(this.chunkListenerProvider);
      Object fileStorage = this.fileStorageProvider.create();
      return new ExtractChunkTaskHandler((PackStorage) assetPackStorage, lazyPackEventSinkProvider, lazyChunkListenerProvider, (RatioCache)fileStorage);
   }
}
