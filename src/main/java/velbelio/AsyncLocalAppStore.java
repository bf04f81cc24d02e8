/*
 * Each public method wraps its matching private helper in a lambda submitted to
 * BackgroundExecutor2.get() and returns at once, so the call only queues the work. Writes report
 * nothing back, and reads hand the DAO's return value to the given ResultCallback2. If the DAO
 * throws inside a task, the callback for that task is never called.
 */
package velbelio;

import java.util.List;

/**
 * Runs every DAO call on the BackgroundExecutor2, so callers never wait on the database. Results
 * reach callbacks on that worker thread, not on the caller's thread.
 */
public final class AsyncLocalAppStore {
    /**
     * Public and not final, so it can be replaced; queued tasks read this field when they run, not
     * when they are submitted.
     */
    public LocalAppDao dao;

    public AsyncLocalAppStore(LocalAppDao dao) {
        this.dao = dao;
    }

    private void updateInternal(final LocalApp localApp) {
        this.dao.update(localApp);
    }

    public final void updateAsync(final LocalApp popularApp) {
        BackgroundExecutor2.get().submit(() -> {
            updateInternal(popularApp);
        });
    }

    private void insertInternal(final LocalApp localApp) {
        this.dao.insert(localApp);
    }

    public final void insertAsync(final LocalApp popularApp) {
        BackgroundExecutor2.get().submit(() -> {
            insertInternal(popularApp);
        });
    }

    private void findByPackageInternal(final ResultCallback2 callback2, final String s) {
        // Passes null when no row has that package name.
        callback2.onResult(this.dao.findByPackageName(s));
    }

    public final void findByPackageAsync(final String s, final ResultCallback2<LocalApp> resultCallback2) {
        BackgroundExecutor2.get().submit(() -> {
            findByPackageInternal(resultCallback2, s);

        });
    }

    private void getRecentAppsInternal(final ResultCallback2 callback2, final int n) {
        callback2.onResult(this.dao.getRecentApps(n));
    }

    public final void getRecentAppsAsync(final int n, final ResultCallback2<List<LocalApp>> resultCallback2) {
         BackgroundExecutor2.get().submit(()->{
             getRecentAppsInternal(resultCallback2, n);
         });
    }

    private void deleteInternal(final String s) {
        this.dao.delete(s);
    }

    public final void deleteAsync(final String s) {
        BackgroundExecutor2.get().submit(() -> {
            deleteInternal(s);
        });
    }
}
