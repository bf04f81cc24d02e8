// Stand-in for the asset-pack library's extractor task finder (not in the copy), which works out the
// next task from the sessions and the files on disk. This one hands the extractor loop the tasks queued
// for it, in order, and null when none is left.
package velbelio;

import java.util.concurrent.ConcurrentLinkedQueue;

final class SessionManager {
    final SessionStore sessionStore;
    final PackStorage packStorage;
    final PackDownloader downloader;
    private final ConcurrentLinkedQueue<PackSpec> tasks = new ConcurrentLinkedQueue<>();

    SessionManager(SessionStore sessionStore, PackStorage packStorage, PackDownloader downloader) {
        this.sessionStore = sessionStore;
        this.packStorage = packStorage;
        this.downloader = downloader;
    }

    void queue(PackSpec task) {
        tasks.add(task);
    }

    PackSpec nextTask() {
        return tasks.poll();
    }
}
