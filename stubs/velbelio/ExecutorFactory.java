// Stand-in for the asset-pack library's extractor executor (not in the copy): one background thread.
package velbelio;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

final class ExecutorFactory implements Provider2<Executor> {
    static final ExecutorFactory instance = new ExecutorFactory();

    @Override
    public Executor create() {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "AssetPackExtractor");
            thread.setDaemon(true);
            return thread;
        });
    }
}
