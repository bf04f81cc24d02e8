/*
 * Keeps the session table keyed by id next to the pack storage, event sink, ratio cache and
 * executor it was given. Work on the table is packaged as SessionTask objects and run by
 * runExclusive while a ReentrantLock is held; deleteSession and cancelSession wrap their tasks
 * this way. Lookups throw AssetPackException when a session or pack name is missing.
 */
package velbelio;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

final class SessionStore
{
    final PackStorage packStorage;
    final LazyProvider<PackEventSink> events;
    /**
     * A plain HashMap with no locking of its own; concurrent access relies on holding lock, as
     * runExclusive does.
     */
    final Map<Integer, SessionRecord> sessions;
    final ReentrantLock lock;
    final RatioCache ratioCache;

    private final LazyProvider<Executor> executors;
    static final Logger logger = new Logger("ExtractorSessionStoreView");

    SessionStore(PackStorage packStorage, LazyProvider<PackEventSink> events, RatioCache ratioCache, LazyProvider<Executor> executors)
    {
        this.packStorage = packStorage;
        this.events = events;
        this.ratioCache = ratioCache;
        this.executors = executors;
        this.sessions = new HashMap();
        this.lock = new ReentrantLock();
    }

    static <T> List<T> nullToEmpty(List<T> items) {
        return items == null ? Collections.emptyList() : items;
    }

    static String getPackName(Bundle bundle)
    {
        List packNames = bundle.getStringArrayList("pack_names");
        if ((packNames == null) || (packNames.isEmpty())) {
            throw new AssetPackException("Session without pack received.");
        }
        // Only the first name is returned; any further names in the list are ignored.
        return (String)packNames.get(0);
    }

    final void deleteSession(int sessionId)
    {
        runExclusive(new DeleteSessionTask(this, sessionId));
    }

    final SessionRecord getSession(int sessionId)
    {
        SessionRecord session = (SessionRecord)this.sessions.get(Integer.valueOf(sessionId));
        if (session == null) {
            throw new AssetPackException(String.format("Could not find session %d while trying to get it", new Object[] { Integer.valueOf(sessionId) }), sessionId);
        }
        return session;
    }

    final <T> T runExclusive(SessionTask<T> task)
    {
        try
        {
            this.lock.lock();
            return task.execute();
        }
        finally
        {
            // Unlocking in finally frees the lock even when execute throws, for example
            // AssetPackException from getSession.
            this.lock.unlock();
        }
    }

    final void cancelSession(int sessionId) {
        runExclusive(new CancelSessionTask(this, sessionId));
    }

}
