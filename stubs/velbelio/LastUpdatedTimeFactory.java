// Stand-in for the asset-pack library's factory of LastUpdatedTime (not in the copy).
package velbelio;

import android.content.Context;

final class LastUpdatedTimeFactory implements Provider2<LastUpdatedTime> {
    LastUpdatedTimeFactory(Provider2<Context> contextProvider) {
    }

    @Override
    public LastUpdatedTime create() {
        return new LastUpdatedTime();
    }
}
