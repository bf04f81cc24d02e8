/*
 * Creates one AsyncLocalAppStore over the database's local app DAO when the class is initialized,
 * and hands it out through getRepository.
 */
package velbelio;

import com.welrovan.android.db.AppDatabase;

public final class RepositoryHolder {
    private AsyncLocalAppStore repository;
    private static final RepositoryHolder instance;

    public static AsyncLocalAppStore getRepository() {
        return instance.repository;
    }

    private RepositoryHolder() {
        this.repository = new AsyncLocalAppStore(AppDatabase.getInstance().localAppDao());
    }

    static {

        instance = new RepositoryHolder();
    }
}
