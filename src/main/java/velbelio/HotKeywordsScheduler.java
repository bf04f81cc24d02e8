/*
 * Schedules the hot-keywords worker at an interval read from Firebase Remote Config. It schedules
 * again only when that interval differs from the one saved in app preferences at the last
 * scheduling. A lazily created singleton holds the interval. scheduleRefresh re-reads the
 * interval, replaces zero with six hours, and asks shouldUpdateFrequency whether the value
 * changed; that check also saves the new value.
 */
package velbelio;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.welrovan.android.worker.HotwordsWorker;

import java.util.concurrent.TimeUnit;

public final class HotKeywordsScheduler {
    private static HotKeywordsScheduler instance;
    private long refreshIntervalMs = 6 * 60 * 60 * 1000L; // default 6 hours

    private HotKeywordsScheduler() {
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // scheduleRefresh reads this value again before using it, so the constructor's read
            // only sets the initial field value.
            refreshIntervalMs = remoteConfig.getLong("hot_keywords_refresh_time");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static HotKeywordsScheduler getInstance() {
        // Double-checked locking
        if (instance == null) {
            synchronized (HotKeywordsScheduler.class) {
                if (instance == null) {
                    instance = new HotKeywordsScheduler();
                }
            }
        }
        return instance;
    }

    public final void scheduleRefresh(Context context) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        refreshIntervalMs = remoteConfig.getLong("hot_keywords_refresh_time");
        // A zero interval falls back to 6 × 60 × 60 × 1000 = 21,600,000 ms, so the worker is never
        // scheduled with a zero period.
        if (refreshIntervalMs == 0) {
            refreshIntervalMs = 6 * 60 * 60 * 1000L;
        }
        if (shouldUpdateFrequency(refreshIntervalMs)) {
            HotwordsWorker.Companion companion = HotwordsWorker.Companion;
            HotwordsWorker.Companion.schedule(context, refreshIntervalMs, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns true and saves the interval when nothing was saved yet (-1) or the saved value
     * differs. For example, saved 21,600,000 and new 21,600,000 returns false, so no new schedule
     * is made.
     */
    private static boolean shouldUpdateFrequency(long refreshIntervalMs) {
        AppPreferences appPreferences = AppPreferences.getInstance();
        // Retrieve the interval that was stored at the last scheduling
        long lastTimestamp = appPreferences.preferences.getLong("lastFrequencyUpdateHotKeywords", -1);
        if (lastTimestamp == -1 || lastTimestamp != refreshIntervalMs) {
            // Store the new interval
            AppPreferences.getInstance().preferences.putLong("lastFrequencyUpdateHotKeywords", refreshIntervalMs);
            return true;
        }
        return false;
    }
}
