package velbelio;

/**
 * PackSpec that also carries a code, a timestamp and label2.
 */
final class LabeledEntry extends PackSpec {
    final int code;
    final long timestamp;
    final String label2;

    LabeledEntry(int id, String name, int code, long timestamp, String label2) {
        super(id, name);
        this.code = code;
        this.timestamp = timestamp;
        this.label2 = label2;
    }
}
