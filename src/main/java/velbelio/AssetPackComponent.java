/*
 * Builds the object graph for asset pack extraction and fills an AssetPackExtractionService with a
 * context, an extraction service and pack storage. The constructor wires each provider from
 * providers built before it, wrapping most of them in Providers.provider. Two delegate providers
 * stand in for objects that other factories take before those objects can be built. The
 * constructor sets both delegates' targets before it returns, so injectService can be called as
 * soon as a component exists.
 */
package velbelio;

import android.content.Context;

import com.google.android.play.core.assetpacks.AssetPackExtractionService;

import java.util.concurrent.Executor;

public final class AssetPackComponent implements AssetPackInjector {
   private final AssetPackModule module;
   private Provider2<Context> contextProvider;
   private Provider2<PackageVersionCache> filesDirectoryProvider;
   private Provider2<PackStorage> assetPackStorage;
   private Provider2<RatioCache> cacheStore;
   private Provider2<StatusFactory> statusFactory;
   private Provider2<String> packNameProvider;
   /**
    * Starts as an empty delegate because the session store, chunk handler, notifier, installer and
    * looper factories all take it before its own factory can be built.
    */
   private Provider2<PackEventSink> appDetailsProvider;
   private Provider2<Executor> executor;
   private Provider2<SessionStore> extractor;
   /**
    * Empty at first because the chunk listener's factory needs extractorLooper, and the looper is
    * built from extractChunkTaskHandler, which takes this provider.
    */
   private Provider2<ChunkListener> chunkListener;
   private Provider2<ExtractChunkTaskHandler> extractChunkTaskHandler;
   private Provider2<AssetPackLister> assetPackLister;
   private Provider2<DirectoryCleaner> directoryCleaner;
   private Provider2<CacheComponents> notifier;
   private Provider2<Scheduler> scheduler;
   private Provider2<Installer> installer;
   private Provider2<PackDownloader> assetPackStatesProvider;
   private Provider2<SessionManager> cleanupHandler;
   private Provider2<ExtractorLooper> extractorLooper;
   private Provider2<PendingIntentHolder> pendingIntentHolder;
   private Provider2<Executor> backgroundExecutor;
   private Provider2<CacheStore> cacheStoreProvider;
   private Provider2<LastUpdatedTime> lastUpdatedTimeProvider;
   private Provider2<ExtractionService> extractionService;
   private Provider2<Object> serviceBinder;

   @Override
   public final void injectService(AssetPackExtractionService assetPackExtractionService) {
      // The context comes straight from the module, not through contextProvider.
      assetPackExtractionService.dAm = ContextModule.provideContext(this.module);
      assetPackExtractionService.dAn = this.extractionService.create();
      assetPackExtractionService.dAo = this.assetPackStorage.create();
   }

   AssetPackComponent(AssetPackModule module) {
      this.module = module;
      this.contextProvider = new ContextModule(module);
      this.filesDirectoryProvider = Providers.provider(new PackageVersionCacheFactory(this.contextProvider));
      this.assetPackStorage = Providers.provider(new PackStorageFactory(this.contextProvider, this.filesDirectoryProvider));
      this.cacheStore = Providers.provider(StoreHolder.storeProvider);
      this.statusFactory = Providers.provider(new StatusFactoryProvider(this.contextProvider, this.cacheStore));
      this.packNameProvider = Providers.provider(new PackNameProvider(this.contextProvider));
      // Delegates break the dependency cycles; their targets are set further down.
      this.appDetailsProvider = new DelegateProvider<>();
      this.executor = Providers.provider(ExecutorFactory.instance);
      this.extractor = Providers.provider(new SessionStoreProvider(this.assetPackStorage, this.appDetailsProvider, this.cacheStore, this.executor));
      this.chunkListener = new DelegateProvider<>();
      this.extractChunkTaskHandler = Providers.provider(new ExtractChunkTaskHandlerFactory(this.assetPackStorage, this.appDetailsProvider, this.chunkListener, this.cacheStore));
      this.assetPackLister = Providers.provider(new AssetPackListerFactory(this.assetPackStorage));
      this.directoryCleaner = Providers.provider(new DirectoryCleanerFactory(this.assetPackStorage));
      this.notifier = Providers.provider(new CacheComponentsFactory(this.assetPackStorage, this.appDetailsProvider, this.extractor, this.executor, this.cacheStore));
      this.scheduler = Providers.provider(SchedulerProvider.provide());
      this.installer = Providers.provider(new InstallerFactory(this.assetPackStorage, this.appDetailsProvider, this.scheduler));
      this.assetPackStatesProvider = Providers.provider(new AssetPackStatesFactory(this.appDetailsProvider));
      this.cleanupHandler = Providers.provider(new SessionManagerProvider(this.extractor, this.assetPackStorage, this.assetPackStatesProvider));
      this.extractorLooper = Providers.provider(new ExtractorLooperFactory(this.extractor, this.appDetailsProvider, this.extractChunkTaskHandler, this.assetPackLister, this.directoryCleaner, this.notifier, this.installer, this.cleanupHandler));
      this.pendingIntentHolder = Providers.provider(PendingIntentFactoryHolder.factory);
      this.backgroundExecutor = Providers.provider(BackgroundExecutorProvider.instance);
      // The chunk listener's target can only be set here, once extractorLooper exists.
      // cacheStoreProvider on the next line and extractionService further down also take this
      // delegate.
      DelegateProvider.setDelegate(this.chunkListener, Providers.provider(new ChunkListenerFactory(this.contextProvider, this.extractor, this.extractorLooper, this.appDetailsProvider, this.cacheStore, this.pendingIntentHolder, this.scheduler, this.executor, this.backgroundExecutor)));
      this.cacheStoreProvider = Providers.provider(new CacheFactory(this.packNameProvider, this.chunkListener, this.cacheStore, this.contextProvider, this.filesDirectoryProvider, this.executor));
      // Closes the loop: the app-details factory needs cacheStoreProvider, which is built from
      // chunkListener, so this delegate's target must be set after both.
      DelegateProvider.setDelegate(this.appDetailsProvider, Providers.provider(new AppDetailsProviderFactory(this.contextProvider, this.statusFactory, this.cacheStoreProvider)));
      this.lastUpdatedTimeProvider = Providers.provider(new LastUpdatedTimeFactory(this.contextProvider));
      this.extractionService = Providers.provider(new ExtractionServiceFactory(this.assetPackStorage, this.appDetailsProvider, this.chunkListener, this.lastUpdatedTimeProvider, this.extractor, this.cacheStore, this.pendingIntentHolder, this.executor));
      this.serviceBinder = Providers.provider(new ServiceBinderFactory(this.extractionService, this.contextProvider));
   }
}
