/*
 * Holds one three-thread pool, created when the class loads, that every get() caller shares; extra
 * tasks wait in its queue.
 */
package velbelio;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor2 {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static ExecutorService get() {
        return executor;
    }

}
