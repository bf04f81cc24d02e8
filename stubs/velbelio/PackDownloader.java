// Stand-in for the asset-pack library's downloader (not in the copy). The copy only builds it, from
// the event sink, and hands it to SessionManager; nothing calls it, so it only keeps the sink.
package velbelio;

final class PackDownloader {
    final LazyProvider<PackEventSink> events;

    PackDownloader(LazyProvider<PackEventSink> events) {
        this.events = events;
    }
}
