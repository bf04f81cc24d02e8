/*
 * Returns true when the bundle's session id is 0 or unknown, false when that session's pack status
 * is 6, else the negation of ZipUtils.isInvalidTransition from the stored status to the bundle's
 * status for its first pack.
 */
package velbelio;

import android.os.Bundle;

final class SessionCompletionCheck implements SessionTask {

    private final SessionStore store;
    private final Bundle extras;

    @Override
    public final Object execute() {


        SessionStore sessionStore = this.store;
        Bundle extras = this.extras;

        int sessionId = extras.getInt("session_id");

        // getInt returns 0 for a missing key, so an absent session_id also ends here.
        if(sessionId == 0) {
            return true;
        }


        if(!sessionStore.sessions.containsKey(sessionId)) {
            return true;
        }

        SessionRecord record = sessionStore.sessions.get(sessionId);



        int status = record.pack.status;



        if(status == 6) {
            return false;
        }

        return !ZipUtils.isInvalidTransition(status, extras.getInt(Strings.composeKey("status", SessionStore.getPackName(extras))));
    }

    SessionCompletionCheck(SessionStore store, Bundle bundle) {
        this.store = store;
        this.extras = bundle;
    }

}
