// Stand-in for the asset-pack library's factory of the slice verifier (AssetPackLister), not in the copy.
package velbelio;

final class AssetPackListerFactory implements Provider2<AssetPackLister> {
    private final Provider2<PackStorage> packStorageProvider;

    AssetPackListerFactory(Provider2<PackStorage> packStorageProvider) {
        this.packStorageProvider = packStorageProvider;
    }

    @Override
    public AssetPackLister create() {
        return new AssetPackLister(packStorageProvider.create());
    }
}
