package velbelio;

import java.util.Map;

/**
 * Provides analytics service configuration.
 */
public final class TrackingConfig {

    // str -> str
    public Map<String, String> params;

    /**
     * "partner_one" selects a different remote config key for the event id in AnalyticsParams.
     */
    public String partner;

    public String configName;

    public boolean localOnly;

    public int type;

    public String appVersionName;

    public String appId;

    /**
     * Event acceptance filter interface
     */
    public interface Filter2 {
        boolean accept(AnalyticsEvent event);
    }

    public Filter2 filter;

}
