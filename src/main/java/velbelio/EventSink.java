package velbelio;

/**
 * Receives every analytics event that Analytics logs, once registered with EventRegistry.
 */
public interface EventSink {
    void send(AnalyticsEvent event);

    void flush();
}
