/*
 * Ties a session id to its pack; LatestSessionsTask keeps the highest order per pack.
 */
package velbelio;

final class SessionRecord
{
    final int order;
    final int sessionId;
    final PackRecord pack;

    SessionRecord(int order, int sessionId, PackRecord pack)
    {
        this.order = order;
        this.sessionId = sessionId;
        this.pack = pack;
    }
}
