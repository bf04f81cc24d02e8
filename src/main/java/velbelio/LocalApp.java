/*
 * Mutable row of the LocalApp table, filled and read by LocalAppDaoImpl.
 */
package velbelio;

public final class LocalApp {
    public long openCount;
    public String packageName;
    public long timestamp;
    public int uid;
}
