/*
 * Provider that, on each create() call, wraps the event-sink provider with Providers.lazy and
 * builds a new PackDownloader from it.
 */
package velbelio;

public final class AssetPackStatesFactory implements Provider2 {
   private final Provider2<PackEventSink> packStatesProvider;

   public AssetPackStatesFactory(Provider2<PackEventSink> packStatesProvider) {
      this.packStatesProvider = packStatesProvider;
   }

   @Override
   public final Object create() {
      LazyProvider lazyProvider = Providers.lazy(this.packStatesProvider);
      return new PackDownloader(lazyProvider);
   }
}
