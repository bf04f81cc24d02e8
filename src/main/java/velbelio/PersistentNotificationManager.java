/*
 * Builds and posts the app's notifications: an ongoing search notification with an optional
 * expanded list of popular keywords, plus set-default, content and promotional notifications, and
 * it reports when the user blocks or unblocks its channels. The single instance from getInstance
 * creates the channels. showHotwordNotification lays keywords out into at most two rows of
 * hotwordBigView, then buildPersistentNotification restyles both views through
 * updatePersistentViews from remote config before the result is posted under id 1011. The two view
 * fields, the column-slot set and the busy flag are shared across these steps. Block state reaches
 * analytics from scheduleChannelCheck's polling before API 28 and from ChannelBlockReceiver from
 * API 28 on.
 */
package velbelio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.android.hotwords.sdk.Hotword;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.welrovan.android.App;
import com.welrovan.android.R;
import com.welrovan.android.util.notifications.PersistentNotificationClickHandlerService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class PersistentNotificationManager {
    /**
     * Channel used by the persistent search notification and the set-default notification.
     */
    private static final String CHANNEL_ID = "utils_notification_id";
    private static final String PROMOTION_CHANNEL_ID = "promotional_notification_channel";

    private static final String RECOMMENDATION_CHANNEL_ID = "recommendation_notification_channel";
    /**
     * Not created by the constructor; here only its block state is watched.
     */
    private static final String WEATHER_REENGAGEMENT_CHANNEL_ID = "weather_reengagement_channel";
    /**
     * Set once by getInstance and shared by every caller.
     */
    private static PersistentNotificationManager instance;
    /**
     * Registered once by scheduleChannelCheck from API 28; null means it has not been registered
     * yet.
     */
    public BroadcastReceiver notificationReceiver;
    /**
     * The big content view holding the search box and the popular search keywords.
     */
    public RemoteViews hotwordBigView = null;
    /**
     * The small content view is the simple search box, no popular searches.
     */
    private RemoteViews persistentSmallView = null;
    /**
     * Set while the hotword view is being rebuilt, so that overlapping updates are skipped.
     */
    private AtomicBoolean isUpdatingHotwords = new AtomicBoolean(false);

    /**
     * Size of the last accepted hotword list; zero until the first accepted call, after which
     * lists shorter than three are ignored.
     */
    private int lastHotwordCount;
    /**
     * Fixed extra width added to each measured keyword on top of its text width; converted once
     * when the singleton is built, so the App context must be available by then.
     */
    private int keywordBasePadding = LauncherUtils.dpToPx(App.getContext(), 35);
    /**
     * Extra width added only for color variants 1 and 2, matching the alternate row layouts chosen
     * in showHotwordNotification.
     */
    private int colorVariantPadding = LauncherUtils.dpToPx(App.getContext(), 10);
    /**
     * Holds column numbers 1 to 7 handed out by nextFreeTextSlot, not resource ids. It is cleared
     * at the start of each hotword rebuild and row, and whenever all seven are taken.
     */
    private Set<Integer> usedTextViewIds = new HashSet<>();
    /**
     * Last seen importance per channel id, kept in memory only, so comparisons start over in each
     * new process.
     */
    private Map<String, Integer> channelImportances = new HashMap<>();

    /**
     * Main-thread handler; image notifications are started from it so the image loader is called
     * on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Reached from the block-state receiver and from the API 26 to 27 polling path whenever the
     * weather channel is found blocked.
     */
    public static void handleWeatherChannelBlocked() {
        markReengagementDismissed();
    }

    /**
     * Entry point for ChannelBlockReceiver, since the logger itself is private.
     */
    public static void reportChannelBlockState(String channelId, boolean blockState) {
        logChannelBlockState(channelId, blockState);
    }

    // Private constructor
    private PersistentNotificationManager() {
        // Channels exist only from API 26, so earlier versions skip this. Creating a channel that
        // already exists keeps the user's importance and block choices, so repeated construction
        // does not reset them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel promotionalNotificationChannel = new NotificationChannel(PROMOTION_CHANNEL_ID, "Promotions", NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound makes the promotional channel silent, while the other two keep the
            // default sound.
            promotionalNotificationChannel.setSound(null, null);
            getNotificationManager().createNotificationChannel(promotionalNotificationChannel);
            NotificationChannel recommendationNotificationChannel = new NotificationChannel(RECOMMENDATION_CHANNEL_ID, "Recommendations", NotificationManager.IMPORTANCE_DEFAULT);
            getNotificationManager().createNotificationChannel(recommendationNotificationChannel);
            NotificationChannel utilsNotificationChannel = new NotificationChannel(CHANNEL_ID, "Utils", NotificationManager.IMPORTANCE_DEFAULT);
            getNotificationManager().createNotificationChannel(utilsNotificationChannel);
        }
    }

    // Public getter
    public static PersistentNotificationManager getInstance() {
        // Double-checked lazy creation: the unlocked read skips the lock once the instance exists,
        // and the second read inside the lock stops two threads from each building one and
        // creating the channels twice.
        PersistentNotificationManager localRef = instance;
        if (localRef == null) {
            synchronized (PersistentNotificationManager.class) {
                localRef = instance;
                if (localRef == null) {
                    instance = localRef = new PersistentNotificationManager();
                }
            }
        }
        return localRef;
    }

    /**
     * Posts the persistent search notification.
     */
    public final void postPersistentNotification() {
        final Notification notification = buildPersistentNotification();
        // Id 1011 marks the persistent notification; postNotification and
        // isPersistentNotificationActive use the same id, so reposting replaces it in place.
        getNotificationManager().notify(1011, notification);
    }

    /**
     * Rebuilds the small view on every call but restyles the big view only if
     * showHotwordNotification has already built one; colors and padding depend on the
     * remote-config style value and on night mode.
     */
    private void updatePersistentViews() {
        persistentSmallView =
                new RemoteViews(
                        App.getContext().getPackageName(),
                        R.layout.searchbox_persistent_notification_small_layout);
        bindSearchClick(persistentSmallView);

        // Style 0 uses the config's dark flag with white drawables, styles 1 to 3 pick white or
        // black by night mode and keep the gray drawables, and any other value keeps the light
        // color with white drawables.
        long notificationStyle = FirebaseRemoteConfig.getInstance().getLong("persistent_notification_style");
        int color = App.getContext().getResources().getColor(R.color.color_persistent_notification_background_light);
        // Masked to the night bits; if night mode is undefined, styles 1 to 3 fall through both
        // cases and keep the light resource color.
        int uiMode = App.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int keywordBackgroundColor = R.drawable.notification_keywords_background_gray;
        int searchBackgroundColor = R.drawable.notification_search_background_gray;

        if (notificationStyle == 0) {
            // Use existing remote config signal
            boolean isDarkNotificationStyle = FirebaseRemoteConfig.getInstance().getBoolean("is_dark_persistent_notification");
            if (isDarkNotificationStyle) {
                color = App.getContext().getResources().getColor(R.color.color_persistent_notification_background_dark);
            }

            keywordBackgroundColor = R.drawable.notification_keywords_background_white;

            searchBackgroundColor = R.drawable.notification_search_background_white;
        } else if (notificationStyle == 1) {
            switch (uiMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    color = Color.WHITE;
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    color = Color.BLACK;
                    break;
            }
        } else if (notificationStyle == 2) {
            switch (uiMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    color = Color.WHITE;
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    color = Color.BLACK;
                    break;
            }
        } else if (notificationStyle == 3) {
            switch (uiMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    color = Color.WHITE;
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    color = Color.BLACK;
                    break;
            }
        } else {
            // Default notification style
            keywordBackgroundColor = R.drawable.notification_keywords_background_white;

            searchBackgroundColor = R.drawable.notification_search_background_white;
        }
        // hotwordBigView is null when hotwords are off or the last rebuild failed, and then only
        // the small view is styled.
        if (hotwordBigView != null) {
            if (notificationStyle == 0) {
                hotwordBigView.setViewPadding(R.id.rl_main_container, dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(9));
            }

            // On a Samsung device with the flag on, the big view gets a white background and zero
            // padding; because this changes the shared color variable, the small view below also
            // gets this white whenever the big view exists.
            if (FirebaseRemoteConfig.getInstance().getBoolean("enable_persistent_notification_samsung_ui") && LauncherChooser.isSamsung()) {
                color = App.getContext().getResources().getColor(R.color.white);
                hotwordBigView.setViewPadding(R.id.rl_main_container, dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(0));
            }

            hotwordBigView.setInt(R.id.rl_main_container, "setBackgroundColor", color);
            hotwordBigView.setInt(R.id.rl_container_search, "setBackgroundResource", searchBackgroundColor);
            // Only the big view carries the keyword card, so the small view gets no third
            // background.
            hotwordBigView.setInt(R.id.popular_search_card, "setBackgroundResource", keywordBackgroundColor);
        }

        if (persistentSmallView != null) {
            if (notificationStyle == 0) {
                persistentSmallView.setViewPadding(R.id.rl_main_container, dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(9));
            }

            // Only the padding is reset here; the color is whatever the style branches or the
            // big-view block left in the variable.
            if (FirebaseRemoteConfig.getInstance().getBoolean("enable_persistent_notification_samsung_ui") && LauncherChooser.isSamsung()) {
                persistentSmallView.setViewPadding(R.id.rl_main_container, dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(0));
            }

            persistentSmallView.setInt(R.id.rl_main_container, "setBackgroundColor", color);
            persistentSmallView.setInt(R.id.rl_container_search, "setBackgroundResource", searchBackgroundColor);
        }
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Refreshes both views first so each build reflects current remote config and night mode; the
     * big view may be null, giving a notification without an expanded layout.
     */
    public final Notification buildPersistentNotification() {
        updatePersistentViews();
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getContext(), CHANNEL_ID);
        builder.setOngoing(true);// prevent removal by swiping
        builder.setCustomContentView(persistentSmallView);
        builder.setCustomBigContentView(hotwordBigView);
        builder.setPriority(Notification.PRIORITY_MAX);
        final NotificationCompat.Builder actualBuilder =
                builder
                        .setSmallIcon(R.drawable.ic_notification)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        actualBuilder.setVisibility(-1);
        // Read again here, separately from updatePersistentViews, to pick the header text: styles
        // 1 and 3 show the expand string, style 2 the trending string, and styles 1 and 2 also set
        // the title color.
        long notificationStyle = FirebaseRemoteConfig.getInstance().getLong("persistent_notification_style");
        if (notificationStyle == 1) {
            actualBuilder.setSubText(App.getContext().getString(R.string.expand));
            actualBuilder.setColor(ContextCompat.getColor(App.getContext(), R.color.notification_title_text_color));
            actualBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            actualBuilder.setWhen(0L);
        } else if (notificationStyle == 2) {
            actualBuilder.setSubText(App.getContext().getString(R.string.trending_topics));
            actualBuilder.setColor(ContextCompat.getColor(App.getContext(), R.color.notification_title_text_color));
            actualBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            actualBuilder.setWhen(0L);
        } else if (notificationStyle == 3) {
            actualBuilder.setSubText(App.getContext().getString(R.string.expand));
            actualBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            actualBuilder.setWhen(0L);
        } else {
            // For style 0 and unknown values the header changes only with the Samsung UI flag on a
            // Samsung device, where the subtext gets a plus prefix.
            if (FirebaseRemoteConfig.getInstance().getBoolean("enable_persistent_notification_samsung_ui") && LauncherChooser.isSamsung()) {

                actualBuilder.setSubText("+" + App.getContext().getString(R.string.trending_topics));

                actualBuilder.setColor(ContextCompat.getColor(App.getContext(), R.color.notification_title_text_color));
                actualBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                actualBuilder.setWhen(0L);
            }
        }
        return actualBuilder.build();
    }

    private static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = App.getContext().getResources().getDisplayMetrics();
        // Truncates toward zero: at density 2.75, 9 dp gives 24.75 and returns 24.
        return (int) ((dp * displayMetrics.density));
    }

    public static boolean isPersistentNotificationActive() {
        // getActiveNotifications needs API 23, so older versions always report false; any
        // exception from the system service also reads as false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                NotificationManager notificationManager = getNotificationManager();
                if (notificationManager == null) return false;

                StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                if (activeNotifications == null) return false;
                for (StatusBarNotification notification : activeNotifications) {
                    if (notification.getId() == 1011) {
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            }

        }
        return false;
    }

    private static void bindSearchClick(RemoteViews remoteViews) {
        // Tapping the search box starts the click handler service with action searchClicked; every
        // view bound here uses request code 1204 and the same intent, so they share one
        // PendingIntent.
        remoteViews.setOnClickPendingIntent(
                R.id.rl_container_search, PendingIntent.getService(App.getContext(), 1204,
                        createClickIntent("searchClicked"), 0));
    }

    private static Intent createClickIntent(String action) {
        Intent notificationIntent = new Intent(App.getContext(), PersistentNotificationClickHandlerService.class);
        notificationIntent.setAction(action);
        return notificationIntent;
    }

    /**
     * Rebuilds the expanded view with the given hotwords and posts the notification. When hotwords
     * are turned off, the notification is posted without the expanded view.
     */
    public final void showHotwordNotification(final List<Hotword> hotwords) {
        // With hotwords disabled or a premium user, the big view is dropped from both the built
        // notification and the field, so later builds stay collapsed too; the busy flag is not
        // touched on this path.
        if (!FirebaseRemoteConfig.getInstance().getBoolean("show_notification_hotwords") || DeviceUtils.hasPremium()) {
            Notification notification = buildPersistentNotification();
            notification.bigContentView = null;
            hotwordBigView = null;
            postNotification(notification);
            return;
        }
        final WindowManager wm = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        // A null window manager or an empty list leaves the current notification as it is.
        if (wm == null || hotwords == null || hotwords.isEmpty()) {
            return;
        }
        // Don't update if only 2 keywords coming.
        if (lastHotwordCount != 0 && hotwords.size() < 3) {
            return;
        }
        // Recorded before the busy check, so a call skipped as overlapping still updates the
        // count.
        lastHotwordCount = hotwords.size();
        if (isUpdatingHotwords.getAndSet(true)) {
            return; // Already updating.
        }
        // A fresh layout is inflated on each rebuild so keywords from the previous one do not
        // remain.
        hotwordBigView =
                new RemoteViews(
                        App.getContext().getPackageName(),
                        R.layout.searchbox_persistent_notification_layout);
        bindSearchClick(hotwordBigView);

        try {
            usedTextViewIds.clear();
            hotwordBigView.removeAllViews(R.id.popular_search_keywords_container);
            int margin = LauncherUtils.dpToPx(App.getContext(), 40);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            // The current metrics swap sides in landscape, so taking the height there measures the
            // same side as the portrait width.
            int deviceWidth = App.getContext().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE ? displayMetrics.heightPixels
                    : displayMetrics.widthPixels;
            // Each row's budget is that side minus 40 dp.
            deviceWidth = deviceWidth - margin;
            int remainingWidth = deviceWidth;
            int row = 1;
            int col = 1;
            RemoteViews rowView = null;
            // Greedy layout: each keyword is measured and placed in the current row until one no
            // longer fits, then that row is attached and a new one begins. With 1000 px and
            // keywords of 400, 400 and 300 px, the first two fill row one with 200 px left and the
            // third opens row two with 700 px left.
            for (final Hotword hotword : hotwords) {
                int keyWidth = measureKeywordWidth(hotword.getKeyword());
                // A keyword that exactly uses up the remaining width, leaving 0, also starts a new
                // row.
                if (remainingWidth - keyWidth <= 0) {
                    hotwordBigView.addView(R.id.popular_search_keywords_container, rowView);
                    row++;
                    remainingWidth = deviceWidth;
                    rowView = null;
                }
                // Stops once two rows have been closed, so at most two rows are shown; keywords
                // after the cut are neither shown nor tracked.
                if (row >= 3) break;
                remainingWidth = remainingWidth - keyWidth;
                if (rowView == null) {
                    // Variant 1 or 2 picks one of the alternate row layouts and any other value
                    // the default one, matching the extra width measureKeywordWidth adds for those
                    // variants.
                    int colorVariant =
                            (int) FirebaseRemoteConfig.getInstance().getLong("persistent_notification_color_variant");
                    int layoutId =
                            colorVariant == 1
                                    ? R.layout.keywords_horizontal_container_new_color_with_icon
                                    : colorVariant == 2
                                            ? R.layout.keywords_horizontal_container_old_color_with_icon
                                            : R.layout.keywords_horizontal_container_color;
                    rowView = new RemoteViews(App.getContext().getPackageName(), layoutId);
                    // A new row restarts at column 1 with no slots taken.
                    col = 1;
                    usedTextViewIds.clear();
                }
                // Normally returns col itself, since slots are cleared per row and col only grows.
                final int textViewId = getSearchTextViewId(col);
                rowView.setTextViewText(textViewId, hotword.getKeyword());
                rowView.setViewVisibility(textViewId, View.VISIBLE);

                // indexOf finds the first equal element, so a repeated keyword gets the index of
                // its first occurrence.
                rowView.setOnClickPendingIntent(textViewId, createKeywordClickIntent(hotword, hotwords.indexOf(hotword)));
                col++;

                // The row layouts have seven text views, so a row closes after seven keywords even
                // if width is left; the next row starts with the full width.
                if (col == 8) {
                    hotwordBigView.addView(R.id.popular_search_keywords_container, rowView);
                    row++;
                    remainingWidth = deviceWidth;
                    rowView = null;
                }
                // Tracking fires only for keywords placed in a row, and its result is only logged.
                HotwordsSdk.fireTrackingUrls(hotword, new HotwordsSdk.Callback() {
                    @Override
                    public void onSuccess() {
                        Logger2.debug("pixel fired for keyword: " + hotword.getKeyword());
                    }

                    @Override
                    public void onException(RequestException exception) {
                        exception.getMessage();
                    }
                });

            }
            // The last, partly filled row is attached only here; rows closed inside the loop were
            // attached already.
            if (rowView != null) {
                hotwordBigView.addView(R.id.popular_search_keywords_container, rowView);
            }
            // Goes through buildPersistentNotification, which also restyles the newly built big
            // view.
            postNotification(buildPersistentNotification());
        } catch (Exception e) {
            // On any failure the notification is still posted, collapsed, and the field is cleared
            // so later builds do not reuse a partial layout.
            Logger2.logException(e);
            Notification notification = buildPersistentNotification();
            notification.bigContentView = null;
            hotwordBigView = null;
            postNotification(notification);
        }
        // Reset after both success and a caught failure, so the next call can rebuild.
        isUpdatingHotwords.set(false);
    }

    /**
     * Each keyword gets its own PendingIntent by using the hotword's hash code as request code,
     * because intents that differ only in extras would otherwise match and share one set of
     * extras; hotwords with equal hash codes would share one.
     */
    private static PendingIntent createKeywordClickIntent(Hotword hotword, int index) {

        Intent notificationIntent = new Intent(App.getContext(), PersistentNotificationClickHandlerService.class);
        notificationIntent.setAction("popularSearchClicked");

        notificationIntent.putExtra("popular_search_keyword", hotword.getKeyword());
        notificationIntent.putExtra("popular_search_keyword_index", index);
        notificationIntent.putExtra("popular_search_re_url", hotword.getRedirectUrl());
        notificationIntent.putExtra("popular_search_keyword_typetag", hotword.getTypeTag());
        final int hash = hotword.hashCode();
        return PendingIntent.getService(App.getContext(), hash, notificationIntent, 0);
    }

    /**
     * Maps a column number to one of the seven text views in a row layout; the default sends
     * anything outside 1 to 7 to the first view.
     */
    private int getSearchTextViewId(int col) {
        col = nextFreeTextSlot(col);
        switch (col) {
            case 1:
                return R.id.search_text1;
            case 2:
                return R.id.search_text2;
            case 3:
                return R.id.search_text3;
            case 4:
                return R.id.search_text4;
            case 5:
                return R.id.search_text5;
            case 6:
                return R.id.search_text6;
            case 7:
                return R.id.search_text7;
            default:
                return R.id.search_text1;
        }
    }

    /**
     * Returns the first untaken column from col up to 7 and marks it taken: with 2 and 3 taken and
     * col 2, it returns 4. If every column from col to 7 is taken, the set is cleared and 1 is
     * returned without being marked.
     */
    private int nextFreeTextSlot(int col) {
        while (col <= 7) {
            if (!usedTextViewIds.contains(col)) {
                usedTextViewIds.add(col);
                return col;
            }
            col++;
        }
        usedTextViewIds.clear();
        return 1;// Choose the first
    }

    /**
     * Measures the text at 14 sp with a throwaway TextView's paint, truncates it to whole pixels
     * and adds the base padding, so 180.6 px of text gives 180 plus keywordBasePadding; variants 1
     * and 2 also add colorVariantPadding.
     */
    private int measureKeywordWidth(String text) {
        TextView textView = new TextView(App.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int width = ((int) textView.getPaint().measureText(text, 0, text.length())) + keywordBasePadding;
        int colorVariant = (int) FirebaseRemoteConfig.getInstance().getLong("persistent_notification_color_variant");
        if (colorVariant != 1 && colorVariant != 2) {
            return width;
        }
        return width + colorVariantPadding;
    }

    /**
     * Posts the given notification under the persistent notification id.
     */
    public static void postNotification(Notification notification) {
        // A null notification is skipped, and any failure while posting is logged instead of
        // thrown.
        try {
            if (getNotificationManager() != null) {
                if (notification != null) {
                    getNotificationManager().notify(1011, notification);
                }
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Posts a separate set-default notification under id 1012 with its own layouts; the local
     * views shadow the fields, so the persistent notification is untouched. shouldBing decides
     * whether it is ongoing and must not be null, since it is unboxed.
     */
    public static void showSetDefaultNotification(Boolean shouldBing) {

        Context context = App.getContext();
        RemoteViews persistentSmallView = new RemoteViews(context.getPackageName(), R.layout.set_launcher_default_alert_small_view);
        RemoteViews hotwordBigView = new RemoteViews(context.getPackageName(), R.layout.set_launcher_default_alert_big_view);
        Intent notificationIntent = new Intent(context, PersistentNotificationClickHandlerService.class);
        notificationIntent.setAction("setKiteDefaultClicked");
        // The request code is the action string's hash, so repeated calls reuse the same
        // PendingIntent.
        PendingIntent pi = PendingIntent.getService(App.getContext(), "setKiteDefaultClicked".hashCode(), notificationIntent, 0);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getContext(), CHANNEL_ID);
        builder.setCustomContentView(persistentSmallView);
        builder.setOngoing(shouldBing);
        builder.setCustomBigContentView(hotwordBigView);
        builder.setContentIntent(pi);
        builder.setCustomHeadsUpContentView(persistentSmallView);
        final NotificationCompat.Builder actualBuilder = builder.setSmallIcon(R.drawable.ic_notification);
        actualBuilder.setVisibility(-1);
        final Notification notification = actualBuilder.setAutoCancel(true).build();
        if (getNotificationManager() != null) {
            getNotificationManager().notify(1012, notification);
            // The event is logged only when the notification was posted.
            Analytics.log(AnalyticsEvent.factory.create("make_default"));
        }
    }

    /**
     * Posts a content notification under id 1013. Without an image URL it is built and posted at
     * once; with one, the work moves to the main thread and the notification appears only after
     * the image loads.
     */
    public final void showNotification(String channelId, String title, String description, String imageUrl, PendingIntent pendingIntentWithBehaviour, PendingIntent pendingIntent) {
        try {
            if (TextUtils.isEmpty(imageUrl)) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getContext(), channelId)
                        .setContentTitle(title)
                        .setContentText(description);

                builder.setContentIntent(pendingIntentWithBehaviour);
                NotificationCompat.Builder builder1 = builder.setAutoCancel(true)
                        .setDeleteIntent(pendingIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setSmallIcon(R.drawable.ic_notification);

                if (getNotificationManager() != null) {
                    getNotificationManager().notify(1013, builder1.build());
                }
                return;
            }
            // The try block covers only the scheduling; failures during the later image load are
            // not caught here.
            mHandler.post(() -> {
                showNotificationWithImage(imageUrl, channelId, title, description, pendingIntentWithBehaviour, pendingIntent, 1013);
            });
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
    }

    /**
     * Only onResourceReady posts, so if the image never loads no notification is shown; the bitmap
     * becomes the large icon, and the id is passed through from the caller.
     */
    private void showNotificationWithImage(String imageUrl, String channelId, String title,
                                           String description, PendingIntent pendingIntentWithBehaviour,
                                           PendingIntent pendingIntent, int notificationId) {
        Glide
                .with(App.getContext())
                .asBitmap()
                .load(imageUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Bitmap bitmap = (Bitmap) resource;
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getContext(), channelId)
                                .setContentTitle(title)
                                .setContentText(description);

                        builder.setContentIntent(pendingIntentWithBehaviour);
                        NotificationCompat.Builder builder1 = builder.setAutoCancel(true)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                                .setDeleteIntent(pendingIntent)
                                .setLargeIcon(bitmap)
                                .setSmallIcon(R.drawable.ic_notification);

                        if (getNotificationManager() != null) {
                            getNotificationManager().notify(notificationId, builder1.build());
                        }
                    }

                    // The bitmap is handed only to the notification builder, so nothing is held
                    // here to release.
                    @Override
                    public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
                    }
                });
    }

    /**
     * Takes any id used in this class, such as 1011 for the persistent notification or 1013 for
     * content notifications.
     */
    public static void cancelNotification(int notificationId) {
        if (getNotificationManager() != null) {
            getNotificationManager().cancel(notificationId);
        }
    }


    /**
     * Runs one channel check on the background executor and, from API 28, registers the
     * block-state receiver once; the null check keeps repeated calls from registering it again.
     */
    public final void scheduleChannelCheck() {
        BackgroundExecutor2.get().submit(() -> checkNotificationChannels());
        // From API 28 the system broadcasts each channel's block change instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && notificationReceiver == null) {
            notificationReceiver = new ChannelBlockReceiver(this);
            App.getContext().registerReceiver(notificationReceiver,
                    new IntentFilter(NotificationManager.ACTION_NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED));
        }
    }

    /**
     * Polls only where no block broadcast exists: on API 26 to 27 it compares each channel's
     * importance with the last seen value, and below 26 it compares the app-wide enabled flag.
     * From API 28 it does nothing, leaving this to ChannelBlockReceiver.
     */
    private void checkNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (getNotificationManager().areNotificationsEnabled()) {
                NotificationChannel promotionNotificationChannel = getNotificationManager().getNotificationChannel(PROMOTION_CHANNEL_ID);
                int promotionNotificationImportance = promotionNotificationChannel.getImportance();
                if (hasImportanceChanged(PROMOTION_CHANNEL_ID, promotionNotificationImportance)) {
                    if (promotionNotificationImportance == NotificationManager.IMPORTANCE_NONE) {
                        logChannelBlockState(PROMOTION_CHANNEL_ID, true);
                    } else {
                        logChannelBlockState(PROMOTION_CHANNEL_ID, false);
                    }
                }
                NotificationChannel recommendationNotificationChannel = getNotificationManager().getNotificationChannel(RECOMMENDATION_CHANNEL_ID);
                int recommendationNotificationImportance = recommendationNotificationChannel.getImportance();
                if (hasImportanceChanged(RECOMMENDATION_CHANNEL_ID, recommendationNotificationImportance)) {
                    if (recommendationNotificationImportance == NotificationManager.IMPORTANCE_NONE) {
                        logChannelBlockState(RECOMMENDATION_CHANNEL_ID, true);
                    } else {
                        logChannelBlockState(RECOMMENDATION_CHANNEL_ID, false);
                    }
                }
                NotificationChannel utilsNotificationChannel = getNotificationManager().getNotificationChannel(CHANNEL_ID);
                int utilsNotificationImportance = utilsNotificationChannel.getImportance();
                if (hasImportanceChanged(CHANNEL_ID, utilsNotificationImportance)) {
                    if (utilsNotificationImportance == NotificationManager.IMPORTANCE_NONE) {
                        logChannelBlockState(CHANNEL_ID, true);
                    } else {
                        logChannelBlockState(CHANNEL_ID, false);
                    }
                }
                NotificationChannel weatherNotificationChannel = getNotificationManager().getNotificationChannel(WEATHER_REENGAGEMENT_CHANNEL_ID);
                int weatherNotificationImportance = weatherNotificationChannel.getImportance();
                if (hasImportanceChanged(WEATHER_REENGAGEMENT_CHANNEL_ID, weatherNotificationImportance)) {
                    if (weatherNotificationImportance == NotificationManager.IMPORTANCE_NONE) {
                        logChannelBlockState(WEATHER_REENGAGEMENT_CHANNEL_ID, true);
                        handleWeatherChannelBlocked();
                    } else {
                        logChannelBlockState(WEATHER_REENGAGEMENT_CHANNEL_ID, false);
                    }
                }
            } else {
                // With notifications off for the whole app, every channel is treated as having
                // importance none, so only a change to blocked can be logged on this path.
                if (hasImportanceChanged(PROMOTION_CHANNEL_ID, NotificationManager.IMPORTANCE_NONE)) {
                    logChannelBlockState(PROMOTION_CHANNEL_ID, true);
                }
                if (hasImportanceChanged(RECOMMENDATION_CHANNEL_ID, NotificationManager.IMPORTANCE_NONE)) {
                    logChannelBlockState(RECOMMENDATION_CHANNEL_ID, true);
                }
                if (hasImportanceChanged(CHANNEL_ID, NotificationManager.IMPORTANCE_NONE)) {
                    logChannelBlockState(CHANNEL_ID, true);
                }
                if (hasImportanceChanged(WEATHER_REENGAGEMENT_CHANNEL_ID, NotificationManager.IMPORTANCE_NONE)) {
                    logChannelBlockState(WEATHER_REENGAGEMENT_CHANNEL_ID, true);
                    handleWeatherChannelBlocked();
                }
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Without channels, the app-wide enabled flag is tracked under this fixed key, as
            // default importance when enabled and none when disabled.
            final String NO_CHANNEL_SUPPORT_CHANNEL_ID = "no_channel_support";
            if (LauncherChooser.notificationsEnabled(App.getContext())) {
                if (hasImportanceChanged(NO_CHANNEL_SUPPORT_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT)) {
                    logChannelBlockState(NO_CHANNEL_SUPPORT_CHANNEL_ID, false);
                }
            } else {
                if (hasImportanceChanged(NO_CHANNEL_SUPPORT_CHANNEL_ID, NotificationManager.IMPORTANCE_NONE)) {
                    logChannelBlockState(NO_CHANNEL_SUPPORT_CHANNEL_ID, true);
                }
            }
        }
    }

    /**
     * Returns true only when an earlier value exists and differs. The first value seen for a
     * channel is stored and reports false, so the first check in a process logs nothing: calls
     * with 3, 3, 0, 0 return false, false, true, false.
     */
    private boolean hasImportanceChanged(String notificationChannel, int importanceValue) {
        if (!channelImportances.containsKey(notificationChannel)) {
            channelImportances.put(notificationChannel, importanceValue);
            return false;
        }
        Integer previousImportanceValue = channelImportances.get(notificationChannel);
        if (previousImportanceValue == null) {
            return false;
        }
        // The stored Integer is unboxed, so this compares values, not references.
        boolean importanceChanged = previousImportanceValue != importanceValue;
        channelImportances.put(notificationChannel, importanceValue);
        return importanceChanged;
    }

    /**
     * Null or empty ids are ignored, which covers broadcasts missing the channel extra.
     */
    private static void logChannelBlockState(String channelId, boolean isBlocked) {
        if (TextUtils.isEmpty(channelId)) return;
        if (isBlocked) {
            Analytics.log(AnalyticsEvent.factory.create("notification_disabled").put("notif_channel_id", channelId));
        } else {
            Analytics.log(AnalyticsEvent.factory.create("notification_enabled").put("notif_channel_id", channelId));
        }
    }

    /**
     * Needs non-empty promoData and buttonLabel. promoData becomes the notification title and
     * title becomes the body text; the action button reuses the tap intent. Posted under id 1014,
     * and failures are logged.
     */
    public static void showPromotionNotification(String promoData, String title, String buttonLabel, PendingIntent pendingIntentWithBehaviour, PendingIntent pendingIntent) {
        if (TextUtils.isEmpty(promoData) || TextUtils.isEmpty(buttonLabel)) {
            return;
        }
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getContext(), PROMOTION_CHANNEL_ID)
                    .setContentTitle(promoData);

            builder.setColor(Color.parseColor("#735fe1"));

            NotificationCompat.Builder builder1 = builder.setContentText(title);

            builder1.setContentIntent(pendingIntentWithBehaviour);
            NotificationCompat.Builder builder2 = builder1.setAutoCancel(true)
                    .setDeleteIntent(pendingIntent)
                    .setLargeIcon(LauncherUtils.drawableToBitmap(App.getContext().getDrawable(R.mipmap.ic_launcher)))
                    .setSmallIcon(R.drawable.ic_notification)
                    .addAction(0, buttonLabel, pendingIntentWithBehaviour);

            Notification notification = builder2.build();

            if (getNotificationManager() != null) {
                getNotificationManager().notify(1014, notification);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Sets the persistent_notification_posted preference to false and logs the dismissal with
     * reason channel_blocked.
     */
    private static void markReengagementDismissed() {
        AppPreferences.getInstance().preferences.putBoolean("persistent_notification_posted", false);
        Analytics.log(AnalyticsEvent.factory.create("user_reengagement_notif_dismiss").put("reason", "channel_blocked"));
    }
}
