// Stand-in for the asset-pack library's root module (not in the copy): the context the dependency
// graph is built from. ZipUtils makes it and ContextModule hands its context out.
package velbelio;

import android.content.Context;

final class AssetPackModule {
    final Context context;

    AssetPackModule(Context context) {
        this.context = context;
    }
}
