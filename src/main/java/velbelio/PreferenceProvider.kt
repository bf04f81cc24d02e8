/*
 * Contract for the launcher's preference store. It covers typed reads and writes by key with
 * defaults, many boolean feature flags, scale and grid values, sets of app identifiers, and
 * setters for several of these. It also binds a launcher view, takes a context through init and
 * attachContext, and registers or unregisters SharedPreferences change listeners. PreferenceHolder
 * supplies the instance callers use.
 */
package velbelio

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import com.welrovan.android.Launcher

interface PreferenceProvider {
    fun getInt(key: String, defaultValue: Int): Int
    /**
     * Both longs are passed in one call, named as an enabled-at time and an expiry time.
     */
    fun putLongPair(enabledAt: Long, expiresAt: Long)
    fun putInt(key: String, value: Int)
    fun bindLauncherView(host: Launcher, view: View)
    fun putString(key: String, value: String)
    fun getString(key: String, defaultValue: String): String
    /**
     * storeValue and storeString have the same signature as putString, so a swapped call still
     * compiles.
     */
    fun storeValue(key: String, value: String)
    fun storeString(key: String, value: String)
    /**
     * Unlike getString, this returns a nullable String even though a default is supplied.
     */
    fun findString(key: String, defaultValue: String): String?
    fun isFirstLaunch(): Boolean
    fun isOnboardingComplete(): Boolean
    fun isSearchBarEnabled(): Boolean
    fun isDockEnabled(): Boolean
    fun isNotificationBadgeEnabled(): Boolean
    fun isIconLabelEnabled(): Boolean
    fun isDarkThemeEnabled(): Boolean
    fun isBlurEnabled(): Boolean
    fun isAnimationEnabled(): Boolean
    fun isHapticFeedbackEnabled(): Boolean
    fun isWallpaperScrollEnabled(): Boolean
    fun isNewsFeedEnabled(): Boolean
    fun isWeatherEnabled(): Boolean
    fun isClockWidgetEnabled(): Boolean
    fun isAppDrawerSorted(): Boolean
    fun applyChanges()
    fun isGestureEnabled(): Boolean
    fun isDoubleTapLockEnabled(): Boolean
    fun isSwipeDownEnabled(): Boolean
    fun isHomeLocked(): Boolean
    fun isRotationEnabled(): Boolean
    fun isStatusBarHidden(): Boolean
    fun isSuggestionsEnabled(): Boolean
    fun isRecentAppsEnabled(): Boolean
    fun isVoiceSearchEnabled(): Boolean
    fun isTrendingEnabled(): Boolean
    fun isCardStyleEnabled(): Boolean
    fun getNameValue(): String
    fun isPageIndicatorEnabled(): Boolean
    fun getCountValue(): Int
    /**
     * Scale values are Floats, while grid and dock counts below are Ints.
     */
    fun getIconScale(): Float
    fun getLabelScale(): Float
    fun getDockScale(): Float
    fun getFolderScale(): Float
    fun isShortcutsEnabled(): Boolean
    fun isFolderPreviewEnabled(): Boolean
    fun isHiddenAppsEnabled(): Boolean
    fun isAutoAddIconsEnabled(): Boolean
    fun isBrowserEnabled(): Boolean
    fun getLabelValue(): String
    fun isAdsEnabled(): Boolean
    fun isUsageReportingEnabled(): Boolean
    fun isCrashReportingEnabled(): Boolean
    fun isSearchSuggestionsEnabled(): Boolean
    fun isHistoryEnabled(): Boolean
    fun isPrivacyAccepted(): Boolean
    fun isTermsAccepted(): Boolean
    fun markShown()
    fun markHidden()
    /**
     * Hidden apps can be null, both here and in setHiddenApps. The favorite and blocked sets are
     * never null by type.
     */
    fun getHiddenApps(): Set<String>?
    fun isRatingShown(): Boolean
    fun isTutorialShown(): Boolean
    fun markDone()
    fun clearCache()
    fun resetOptions()
    fun isUpdateAvailable(): Boolean
    fun isSyncEnabled(): Boolean
    fun isBackupEnabled(): Boolean
    fun getSearchEngine(): String
    fun getThemeName(): String
    fun getTextSize(): Float
    fun getGridColumns(): Int
    fun getGridRows(): Int
    fun getDockIconCount(): Int
    fun getFavoriteApps(): Set<String>
    fun getBlockedApps(): Set<String>
    fun getHomePage(): String
    fun isFullScreenEnabled(): Boolean
    fun resetState()
    fun getLanguage(): String
    fun getLaunchCount(): Int
    fun getBlurRadius(): Float
    fun getDimAmount(): Float
    fun getCountryCode(): String
    fun getWallpaperOffset(): Float
    /**
     * This returns a Float, whereas ItemStyle.getCornerRadius returns an Int resource id.
     */
    fun getCornerRadius(): Float
    fun isSearchEngineSet(): Boolean
    fun getAnimationSpeed(): Float
    fun isNotificationEnabled(): Boolean
    fun isPushEnabled(): Boolean
    fun resetFlags()
    fun setFirstLaunch(firstLaunch: Boolean)
    fun isTimeExpired(timestamp: Long): Boolean
    fun getTimeOffset(value: Long): Long
    /**
     * The update methods return a Boolean, while the plain setters such as setDockEnabled return
     * nothing.
     */
    fun updateSearchBarEnabled(enabled: Boolean): Boolean
    fun setDockEnabled(enabled: Boolean)
    fun updateSyncEnabled(enabled: Boolean): Boolean
    fun setDarkThemeEnabled(enabled: Boolean)
    fun setBlurEnabled(enabled: Boolean)
    fun init(context: Context)
    fun setAnimationEnabled(enabled: Boolean)
    fun attachContext(context: Context)
    fun getDisplayName(key: String): String
    fun getTitle(key: String): String
    fun getSubtitle(key: String): String
    fun getDescription(key: String): String
    fun removeKey(key: String)
    fun hasKey(key: String): Boolean
    fun getUrl(key: String): String
    fun setSearchEngine(engine: String)
    fun getNullableText(key: String): String?
    fun setHomePage(homePage: String)
    fun setDeviceId(deviceId: String)
    fun setLanguage(language: String)
    fun getTextValue(key: String): String
    fun setFavoriteApps(apps: Set<String>)
    fun setBlockedApps(apps: Set<String>)
    fun setHiddenApps(apps: Set<String>?)
    fun setGridColumns(columns: Int)
    /**
     * Unlike getGridColumns, this read takes the value to use as a default.
     */
    fun getColumnCount(defaultValue: Int): Int
    fun setGridRows(rows: Int)
    fun setFlagPair(first: Boolean, second: Boolean)
    /**
     * Unregister with the same listener instance that was registered.
     */
    fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    /** Whether the install referrer has been handled; asking marks it handled (it is handled once). */
    fun isReferrerProcessed(): Boolean
}
