// Stand-in for the asset-pack library's receiver of state broadcasts (not in the copy). The copy gives
// this name to two classes; CacheFactory's, built under the external files directory, is CacheStore.
// IntentDispatchTask hands each intent, with the receiver's context, to its handler.
package velbelio;

import android.content.Context;
import android.content.Intent;

final class CacheRoot {
    interface IntentHandler {
        void dispatch(Context context, Intent intent);
    }

    final Context context;
    final IntentHandler handler;

    CacheRoot(Context context, IntentHandler handler) {
        this.context = context;
        this.handler = handler;
    }
}
