/*
 * Maps each requested pack name to its session with the highest order, scanning every record in
 * the store; names without a session are left out of the map.
 */
package velbelio;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LatestSessionsTask implements SessionTask {
    private final SessionStore store;
    private final List packNames;

    @Override
    public final Object execute() {
        SessionStore ss = this.store;
        List packNames = this.packNames;
        Map latest = new HashMap();

        for(SessionRecord session : ss.sessions.values()) {
            String packName = session.pack.packName;
            if(packNames.contains(packName)) {
                SessionRecord latestRecord = (SessionRecord) latest.get(packName);
                // A missing entry counts as -1; with orders 3 then 7 the 7 wins, and equal orders
                // keep the first one seen.
                int currentOrder = latestRecord == null ? -1 : latestRecord.order;

                if(currentOrder < session.order) {
                    latest.put(packName, session);
                }
            }
        }
        return latest;
    }

    LatestSessionsTask(SessionStore store, List list) {
        this.store = store;
        this.packNames = list;
    }
}
