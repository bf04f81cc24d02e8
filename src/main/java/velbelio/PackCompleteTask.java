/*
 * Marks a pack complete: it finds the pack's latest session via LatestSessionsTask under the store
 * lock and logs an error if there is none or it is already terminal. It then removes session data
 * from PackStorage and sets that session's pack status to 4.
 */
package velbelio;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class PackCompleteTask implements SessionTask {

    private final SessionStore store;
    private final String packName;
    private final int status;
    private final long size;

    @Override
    public final Object execute() {



        SessionStore sessionStore = this.store;
        String packName = this.packName;
        int status = this.status;
        long size = this.size;


        List packNames = Arrays.asList(packName);

        SessionTask latestSessions = new LatestSessionsTask(sessionStore, packNames);

        // Because the lock is reentrant, this works whether or not the calling thread already
        // holds it.
        Map sessions = (Map) sessionStore.runExclusive(latestSessions);

        SessionRecord sessionRecord = (SessionRecord) sessions.get(packName);



        // Only logged: the steps below still run in both cases.
        if(sessionRecord == null || ZipUtils.isTerminalState(sessionRecord.pack.status)) {
            SessionStore.logger.error(String.format("Could not find pack %s while trying to complete it", packName));
        }

        PackStorage packStorage = sessionStore.packStorage;
        // The constructor's int is used as the session id.
        int sessionID = this.status;

        packStorage.removeSessionData(packName, sessionID, size);


        if (sessionRecord != null) {
            sessionRecord.pack.status = 4;
        }



        return null;
    }

    PackCompleteTask(SessionStore store, String str, int i, long l) {
        this.store = store;
        this.packName= str;
        this.status = i;
        this.size = l;
    }

}
