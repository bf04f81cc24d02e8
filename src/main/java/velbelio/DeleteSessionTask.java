/*
 * Clears out a finished session; SessionStore.deleteSession runs it under the store lock. It
 * fetches the session and refuses unless ZipUtils.isTerminalState accepts its pack status. It then
 * removes the session's data from PackStorage by pack name, session id and version, and for
 * statuses 5 and 6 also deletes the pack directory.
 */
package velbelio;

final class DeleteSessionTask implements SessionTask {

    private final SessionStore store;
    private final int sessionId;

    @Override
    public final Object execute() {
        SessionStore sessionStore = this.store;
        int packName = this.sessionId;
        int sessionID = packName;

        SessionRecord session = sessionStore.getSession(packName);
        packName = session.pack.status;

        // The exception carries the session id as well as the message.
        if(!ZipUtils.isTerminalState(packName)) {
            throw new AssetPackException(String.format("Could not safely delete session %d because it is not in a terminal state.", sessionID), sessionID);
        }

        int sessionId = session.sessionId;

        PackStorage packStorage = sessionStore.packStorage;
        PackRecord pack = session.pack;

        String packName2 = pack.packName;

        packStorage.removeSessionData(packName2, sessionId, pack.version);





        PackRecord session3 = session.pack;
        int status = session3.status;
        // Other terminal statuses keep the pack directory.
        if(status == 5 || status == 6) {
            PackStorage packStore = sessionStore.packStorage;
            String packName4 = session3.packName;
            if (packStore.getPackDir(packName4).exists()) {
                PackStorage.delete(packStore.getPackDir(packName4));
            }

        }





        return null;
    }

    DeleteSessionTask(SessionStore store, int sessionId) {
        this.store = store;
        this.sessionId = sessionId;
    }

}
