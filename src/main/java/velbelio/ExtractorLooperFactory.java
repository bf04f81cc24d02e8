/*
 * Provider that builds a new ExtractorLooper on each create() call. It fetches the session store,
 * chunk task handler, asset pack lister, directory cleaner, notifier, installer and session
 * manager from their providers, in the order the constructor takes them. Only the event-sink
 * provider is wrapped lazily. In the component, that provider is a delegate whose target is built
 * from the chunk listener, which is itself built from this looper, so the sink is passed on as a
 * lazy provider and not fetched in create().
 */
package velbelio;

public final class ExtractorLooperFactory implements Provider2 {
   private final Provider2<SessionStore> extractorProvider;
   private final Provider2<PackEventSink> appDetailsProvider;
   private final Provider2<ExtractChunkTaskHandler> extractChunkTaskHandlerProvider;
   private final Provider2<AssetPackLister> assetPackListerProvider;
   private final Provider2<DirectoryCleaner> directoryCleanerProvider;
   private final Provider2<CacheComponents> notifierProvider;
   private final Provider2<Installer> installerProvider;
   private final Provider2<SessionManager> cleanupHandlerProvider;

   public ExtractorLooperFactory(Provider2<SessionStore> extractorProvider, Provider2<PackEventSink> appDetailsProvider, Provider2<ExtractChunkTaskHandler> extractChunkTaskHandlerProvider, Provider2<AssetPackLister> assetPackListerProvider, Provider2<DirectoryCleaner> directoryCleanerProvider, Provider2<CacheComponents> notifierProvider, Provider2<Installer> installerProvider, Provider2<SessionManager> cleanupHandlerProvider) {
      this.extractorProvider = extractorProvider;
      this.appDetailsProvider = appDetailsProvider;
      this.extractChunkTaskHandlerProvider = extractChunkTaskHandlerProvider;
      this.assetPackListerProvider = assetPackListerProvider;
      this.directoryCleanerProvider = directoryCleanerProvider;
      this.notifierProvider = notifierProvider;
      this.installerProvider = installerProvider;
      this.cleanupHandlerProvider = cleanupHandlerProvider;
   }

   @Override
   public final Object create() {
      // Every call returns a new looper; whether its parts are shared depends on the providers
      // passed in.
      Object extractor = this.extractorProvider.create();
      // Unlike every other dependency here, the sink is wrapped and not fetched.
      LazyProvider lazyPackEventSinkProvider = Providers.lazy(this.appDetailsProvider);
      Object extractChunkTaskHandler = this.extractChunkTaskHandlerProvider.create();
      Object assetPackLister = this.assetPackListerProvider.create();
      Object directoryCleaner = this.directoryCleanerProvider.create();
      Object notifier = this.notifierProvider.create();
      Object installer = this.installerProvider.create();
      Object cleanupHandler = this.cleanupHandlerProvider.create();
      return new ExtractorLooper((SessionStore) extractor, lazyPackEventSinkProvider, (ExtractChunkTaskHandler) extractChunkTaskHandler, (AssetPackLister) assetPackLister, (DirectoryCleaner) directoryCleaner, (CacheComponents) notifier, (Installer) installer, (SessionManager) cleanupHandler);
   }
}
