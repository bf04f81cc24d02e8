/*
 * Data for one pack version where only status can change; CancelSessionTask sets it to 5 and
 * PackCompleteTask to 4.
 */
package velbelio;

import java.util.List;

final class PackRecord {
    final String packName;
    final long version;
    int status;
    final long size;
    final List<PackFile> files;

    PackRecord(String packName, long version, int status, long size, List<PackFile> files) {
        this.packName = packName;
        this.version = version;
        this.status = status;
        this.size = size;
        this.files = files;
    }
}
