// Stand-in for the asset-pack library's status factory provider (not in the copy). What the library's
// status factory does with the context and ratio cache is not shown; the stand-in takes neither.
package velbelio;

import android.content.Context;

final class StatusFactoryProvider implements Provider2<StatusFactory> {
    StatusFactoryProvider(Provider2<Context> contextProvider, Provider2<RatioCache> ratioCacheProvider) {
    }

    @Override
    public StatusFactory create() {
        return new StatusFactory();
    }
}
