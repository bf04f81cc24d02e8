package velbelio;

/**
 * PackSpec that also carries a code and a timestamp.
 */
final class TimestampedEntry extends PackSpec {
    final int code;
    final long timestamp;

    TimestampedEntry(int id, String name, int code, long timestamp) {
        super(id, name);
        this.code = code;
        this.timestamp = timestamp;
    }
}
