// Stand-in for the asset-pack library's name provider (not in the copy): the app's package name, which
// CacheFactory uses as its folder under the external files directory.
package velbelio;

import android.content.Context;

final class PackNameProvider implements Provider2<String> {
    private final Provider2<Context> contextProvider;

    PackNameProvider(Provider2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public String create() {
        return contextProvider.create().getPackageName();
    }
}
