// Stand-in for the asset-pack library's installer of ZipEntryData tasks (not in the copy). What it does
// with the entry's data is library code no caller shows, so it refuses the task: the extractor loop
// then deletes the session and reports the error, as for any failed task.
package velbelio;

final class Installer {
    final PackStorage packStorage;
    final LazyProvider<PackEventSink> events;
    final Scheduler scheduler;

    Installer(PackStorage packStorage, LazyProvider<PackEventSink> events, Scheduler scheduler) {
        this.packStorage = packStorage;
        this.events = events;
        this.scheduler = scheduler;
    }

    void install(ZipEntryData entry) {
        throw new AssetPackException(String.format("Cannot install entry of pack %s here.", entry.label), entry.count);
    }
}
