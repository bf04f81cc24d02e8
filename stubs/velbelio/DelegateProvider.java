// Stand-in for the asset-pack library's delegate provider (not in the copy), which AssetPackComponent
// uses to break its dependency cycles: it is handed out first and pointed at its target later.
package velbelio;

final class DelegateProvider<T> implements Provider2<T> {
    private Provider2<T> target;

    @Override
    public T create() {
        if (target == null) {
            throw new IllegalStateException("DelegateProvider used before its target was set");
        }
        return target.create();
    }

    static <T> void setDelegate(Provider2<T> delegate, Provider2<T> target) {
        DelegateProvider<T> provider = (DelegateProvider<T>) delegate;
        if (provider.target != null) {
            throw new IllegalStateException("DelegateProvider target already set");
        }
        provider.target = target;
    }
}
