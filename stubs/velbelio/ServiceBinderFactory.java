// Stand-in for the asset-pack library's factory of the extraction service's binder (not in the copy).
// AssetPackComponent builds it and never asks it for anything; the binder's calls are library code, so
// it gives a plain Binder.
package velbelio;

import android.content.Context;
import android.os.Binder;

final class ServiceBinderFactory implements Provider2<Object> {
    ServiceBinderFactory(Provider2<ExtractionService> extractionServiceProvider, Provider2<Context> contextProvider) {
    }

    @Override
    public Object create() {
        return new Binder();
    }
}
