// Stand-in for the asset-pack library's factory of the slice merger (DirectoryCleaner), not in the copy.
package velbelio;

final class DirectoryCleanerFactory implements Provider2<DirectoryCleaner> {
    private final Provider2<PackStorage> packStorageProvider;

    DirectoryCleanerFactory(Provider2<PackStorage> packStorageProvider) {
        this.packStorageProvider = packStorageProvider;
    }

    @Override
    public DirectoryCleaner create() {
        return new DirectoryCleaner(packStorageProvider.create());
    }
}
