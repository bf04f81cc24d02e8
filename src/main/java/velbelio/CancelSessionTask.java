/*
 * Sets the pack status of one session to 5; SessionStore.cancelSession runs it under the store
 * lock, and getSession throws AssetPackException for an unknown id.
 */
package velbelio;

final class CancelSessionTask implements SessionTask {

    private final SessionStore store;
    private final int sessionId;

    @Override
    public final Object execute() {
        SessionStore sessionStore = this.store;
        int packName = this.sessionId;

        SessionRecord session2 = sessionStore.getSession(packName);


        session2.pack.status = 5;


        return null;
    }


    CancelSessionTask(SessionStore store, int sessionId) {
        this.store = store;
        this.sessionId = sessionId;
    }

}
