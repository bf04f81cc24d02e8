// Stand-in for the asset-pack library's factory of the Installer (not in the copy). The event sink stays
// lazy: its provider is a delegate whose target is set after this factory is built.
package velbelio;

final class InstallerFactory implements Provider2<Installer> {
    private final Provider2<PackStorage> packStorageProvider;
    private final Provider2<PackEventSink> eventsProvider;
    private final Provider2<Scheduler> schedulerProvider;

    InstallerFactory(Provider2<PackStorage> packStorageProvider, Provider2<PackEventSink> eventsProvider, Provider2<Scheduler> schedulerProvider) {
        this.packStorageProvider = packStorageProvider;
        this.eventsProvider = eventsProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Installer create() {
        return new Installer(packStorageProvider.create(), Providers.lazy(eventsProvider), schedulerProvider.create());
    }
}
