// Stand-in for the asset-pack library's background executor (not in the copy): one background thread.
package velbelio;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

final class BackgroundExecutorProvider implements Provider2<Executor> {
    static final BackgroundExecutorProvider instance = new BackgroundExecutorProvider();

    @Override
    public Executor create() {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "AssetPackBackground");
            thread.setDaemon(true);
            return thread;
        });
    }
}
