/*
 * Builds a new SessionManager on every create call, asking the session store, pack storage and
 * downloader providers in that order. The results are cast, so a provider returning another type
 * fails with ClassCastException.
 */
package velbelio;

public final class SessionManagerProvider implements Provider2 {
    private final Provider2<SessionStore> sessionStoreProvider;
    private final Provider2<PackStorage> packStorageProvider;
    private final Provider2<PackDownloader> downloaderProvider;

    public SessionManagerProvider(Provider2<SessionStore> provider, Provider2<PackStorage> provider2, Provider2<PackDownloader> provider3) {
        this.sessionStoreProvider = provider;
        this.packStorageProvider = provider2;
        this.downloaderProvider = provider3;
    }

    @Override
    public final Object create() {
        SessionStore sessionStore = (SessionStore) this.sessionStoreProvider.create();
        Object execute = this.packStorageProvider.create();
        Object execute2 = this.downloaderProvider.create();
        return new SessionManager(sessionStore,(PackStorage)execute, (PackDownloader) execute2);
    }
}
