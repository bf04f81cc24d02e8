package velbelio;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics event: a name and its own parameters, handed by Analytics to every registered
 * EventSink.
 */
public class AnalyticsEvent {

    public static final AnalyticsEventFactory factory = new AnalyticsEventFactory();

    public final String mName;

    private final Map<String, Object> params = new HashMap<>();

    public AnalyticsEvent(String name) {
        mName = name;
    }

    public static AnalyticsEvent create(String name) {
        return new AnalyticsEvent(name);
    }

    /** An event with one value, sent as "strvalue" like the other events' main value. */
    public static AnalyticsEvent createWithValue(String name, Object value) {
        return create(name).put("strvalue", value);
    }

    public AnalyticsEvent put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return mName + params;
    }

    public static final class AnalyticsEventFactory {
        public static AnalyticsEvent create(String name) {
            return new AnalyticsEvent(name);
        }
    }
}
