// Stand-in for the asset-pack library's context resolver (not in the copy): ZipUtils passes the
// caller's context through it before building the graph; it gives the application's context, so the
// shared graph does not hold on to an activity or service.
package velbelio;

import android.content.Context;

final class PathResolver {
    private PathResolver() {
    }

    static Context resolveDir(Context context) {
        Context application = context.getApplicationContext();
        return application != null ? application : context;
    }
}
