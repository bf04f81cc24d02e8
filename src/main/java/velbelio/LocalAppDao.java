/*
 * Data access for LocalApp rows: lookups and deletes keyed by package name, plus recent-first
 * queries.
 */
package velbelio;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface LocalAppDao {
    void update(LocalApp localApp);

    void insert(LocalApp localApp);

    void delete(String packageName);

    LocalApp findByPackageName(String packageName);

    List<LocalApp> getRecentApps(int limit);

    LiveData<List<LocalApp>> observeRecentApps(int limit);
}
