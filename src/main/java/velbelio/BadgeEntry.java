package velbelio;

/**
 * One notification in its app's badge: its key and the count it adds (the notification's number,
 * at least 1). Entries are equal when their keys are, so an updated notification replaces its entry.
 */
public final class BadgeEntry {
    public final String key;
    public int count;

    public BadgeEntry(String key, int count) {
        this.key = key;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BadgeEntry && key.equals(((BadgeEntry) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
