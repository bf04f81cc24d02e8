/*
 * Holds the collaborators for extracting asset pack sessions, along with a running flag that
 * starts false. handleExtractionError cancels a failed session and then deletes it.
 */
package velbelio;

import java.util.concurrent.atomic.AtomicBoolean;

final class ExtractorLooper {
   static final Logger logger = new Logger("ExtractorLooper");
   private final SessionStore extractor;
   final LazyProvider<PackEventSink> appDetailsProvider;
   final ExtractChunkTaskHandler extractChunkTaskHandler;
   final AssetPackLister assetPackLister;
   final DirectoryCleaner directoryCleaner;
   final CacheComponents notifier;
   final Installer installer;
   final SessionManager cleanupHandler;
   /**
    * Set to false in the constructor; as an AtomicBoolean it can be read and switched across
    * threads without locking.
    */
   final AtomicBoolean isRunning;

   ExtractorLooper(SessionStore extractor, LazyProvider<PackEventSink> appDetailsProvider, ExtractChunkTaskHandler extractChunkTaskHandler, AssetPackLister assetPackLister, DirectoryCleaner directoryCleaner, CacheComponents notifier, Installer installer, SessionManager cleanupHandler) {
      this.extractor = extractor;
      this.appDetailsProvider = appDetailsProvider;
      this.extractChunkTaskHandler = extractChunkTaskHandler;
      this.assetPackLister = assetPackLister;
      this.directoryCleaner = directoryCleaner;
      this.notifier = notifier;
      this.installer = installer;
      this.cleanupHandler = cleanupHandler;
      this.isRunning = new AtomicBoolean(false);
   }

   /**
    * Cancels the session before deleting it. An AssetPackException from either step is logged and
    * not rethrown. When the cancel step throws, the delete step does not run.
    */
   final void handleExtractionError(int sessionId, Exception exception) {
      try {
         this.extractor.cancelSession(sessionId);
         this.extractor.deleteSession(sessionId);
      } catch (AssetPackException e) {
         ExtractorLooper.logger.error("Error during error handling: %s", exception.getMessage());
      }

   }
}
