/*
 * A static entry point that builds one shared BidRequest from an asset config, the stored consent
 * state and device details, then fetches keywords for a placement over HTTP. init must run first:
 * it stores the context and the RemoteConfig, restores consent, creates the keyword cache and
 * loads the config. getKeywords reloads the config when the domain changes. Each keyword request
 * races a scheduled cache fallback against the network reply, and an atomic flag on each request
 * lets only the first of the two reach the listener.
 */
package velbelio;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.android.hotwords.sdk.Hotword;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.text.StringsKt;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class HotwordsSdk {
  /**
   * A shared scheduler. In this class it only runs the cache-fallback timeouts of getKeywords.
   */
  private static final ScheduledExecutorService executor =
      Executors.newScheduledThreadPool(3);
  /**
   * Holds the last keyword list for each non-blank placement id. Every network reply writes it,
   * and the timeout fallback reads it.
   */
  static KeyedStore<List<Hotword>> keywordCache;
  /**
   * The single request template. Every getKeywords call overwrites its id, its user and its
   * placement counts, so calls share this one object.
   */
  private static BidRequest appConfig;
  private static AdConsentChecker consentManager;
  /**
   * The domain the config was last loaded from. It is compared with settings.getDomain() before
   * each request.
   */
  private static String configPath;
  private static Context mContext;
  private static RemoteConfig settings;
  /**
   * Kept after the first lookup or fallback, so later reloads don't create another WebView.
   */
  private static String userAgent;

  /**
   * Must run before getKeywords, which reads settings. The consent restore runs only when no
   * AdConsentChecker instance exists yet. A second init therefore keeps the existing consent
   * state, but it still replaces the cache and reloads the config.
   */
  public static void init(@NotNull Context context, @NotNull RemoteConfig settings) {
    HotwordsSdk.settings = settings;
    configPath = settings.getDomain();
    mContext = context.getApplicationContext();
    // Create the consent checker once and restore the stored GDPR and consent states
    if (AdConsentChecker.getInstance() == null) {
      AdConsentChecker.setInstance(new AdConsentChecker());
      AdConsentChecker checker = AdConsentChecker.getInstance();
      if (checker != null) {
        AdConsentChecker.setContext(checker, mContext);
      }
      AdConsentChecker preparedChecker = AdConsentChecker.getInstance();
      if (preparedChecker != null) {
        AdConsentChecker.setUp(preparedChecker);
      }
      AdConsentChecker gdprChecker = AdConsentChecker.getInstance();
      ConsentStatus consentStatus = null;
      if (gdprChecker != null) {
        SharedPrefsManager preferences = SharedPrefsManager.Companion.getOrCreate(mContext);
        Integer gdprValue = preferences != null
            ? preferences.getInt("subject_to_gdpr", GdprStatus.UNKNOWN.value)
            : null;
        // A stored -1, 0 or 1 maps to UNKNOWN, DISABLED or ENABLED. Any other stored value gives a
        // null status.
        GdprStatus gdprStatus;
        switch (gdprValue) {
          case -1:
            gdprStatus = GdprStatus.UNKNOWN;
            break;
          case 0:
            gdprStatus = GdprStatus.DISABLED;
            break;
          case 1:
            gdprStatus = GdprStatus.ENABLED;
            break;
          default:
            gdprStatus = null;
            break;
        }
        AdConsentChecker.setGdprStatus(gdprChecker, gdprStatus);
      }
      AdConsentChecker consentChecker = AdConsentChecker.getInstance();
      if (consentChecker != null) {
        SharedPrefsManager preferences = SharedPrefsManager.Companion.getOrCreate(mContext);
        Integer consentValue = preferences != null
            ? preferences.getInt("consent_status", ConsentStatus.UNKNOWN.value)
            : null;
        // A stored 0, 1 or 2 maps to UNKNOWN, GIVEN or REVOKED. Any other value leaves
        // consentStatus null.
        switch (consentValue) {
          case 0:
            consentStatus = ConsentStatus.UNKNOWN;
            break;
          case 1:
            consentStatus = ConsentStatus.GIVEN;
            break;
          case 2:
            consentStatus = ConsentStatus.REVOKED;
            break;
          default:
            break;
        }
        AdConsentChecker.setConsentStatus(consentChecker, consentStatus);
      }
    }
    // Read even when the block above was skipped, so a checker set up earlier is reused.
    consentManager = AdConsentChecker.getInstance();
    keywordCache = new KeyedStore<>();
    loadConfig();
  }

  /**
   * Parses the config at configPath and merges it over the previous request, so ids set through
   * the setters survive. A read failure throws, and so does a config without an app or publisher.
   * In that second case appConfig has already been replaced before the throw.
   */
  private static void loadConfig() {
    try {
      appConfig = mergeConfig(appConfig, ConfigParser.Companion.parseConfig(configPath));
    } catch (IOException e) {
      String msg = "\n" +
              "*********************************************************************************\n"
              + "* Failed to read the config file" + "*\n"
              + "* Make sure you have added src/main/assets/hotwords_config.xml*\n"
              + "* Read here for more info:*\n"
              + "*********************************************************************************\n"
              + e.getMessage();
      throw new InvalidStateException(msg);
    }

    if (appConfig.app == null || appConfig.app.publisher == null) {
      String msg = "\n" +
              "*********************************************************************************\n"
              + "* Failed to initialise SDK" + "*\n"
              + "* Read here for more info:*\n"
              + "*********************************************************************************\n"
              + " Invalid publisher config";
      throw new InvalidArgumentException(msg);
    }

    // Set to 1 when the consent checker allows ads and 0 otherwise. It is recomputed on every
    // load.
    appConfig.gdpr = consentManager.getCanShowAds() ? 1 : 0;
    try {
      PackageInfo pInfo = mContext.getPackageManager()
          .getPackageInfo(mContext.getPackageName(), 0);
      appConfig.appVersion = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // A missing package leaves appVersion as parsed, and loading continues.
      e.printStackTrace();
    }
    populateConfig();
  }

  /**
   * Fills in values known only at runtime: the app label and package name, the user agent, and the
   * org.json null sentinel for geo.
   */
  private static void populateConfig() {
    if (appConfig.app != null) {
      appConfig.app.name =
          mContext.getPackageManager()
              .getApplicationLabel(mContext.getApplicationInfo())
              .toString();
      appConfig.app.packageName = mContext.getPackageName();
    }

    if (userAgent == null) {
      try {
        // Any exception while creating the WebView selects the fixed user agent string below
        // instead.
        userAgent = new WebView(mContext).getSettings().getUserAgentString();
      } catch (Exception e) {
        userAgent =
            "Mozilla/5.0 (Linux; Android 7.0; SM-J710F) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.80 Mobile Safari/537.36";
      }
    }
    appConfig.device.userAgent = userAgent;
    appConfig.device.setGeo(JSONObject.NULL);
  }

  /**
   * Each of these setters is ignored until a config has been loaded. Values set afterwards carry
   * into later reloads through mergeConfig.
   */
  public static void setSessionToken(String sessionToken) {
    if (appConfig != null) {
      appConfig.device.sessionToken = sessionToken;
    }
  }

  public static void setAppKey(String appKey) {
    if (appConfig != null) {
      appConfig.src = appKey;
    }
  }

  public static void setUid(String uid) {
    if (appConfig != null) {
      appConfig.uid = uid;
    }
  }

  public static void setDeviceId(String deviceId) {
    if (appConfig != null) {
      appConfig.duid = deviceId;
    }
  }

  public static void setTypeTag(String typeTag) {
    // This setter checks the argument rather than appConfig. A null tag is ignored, and the
    // current tag is kept.
    if (typeTag != null) {
      appConfig.typeTag = typeTag;
    }
  }

  /**
   * Gets key words for specified count and placement id.
   *
   * @param count your desired number of keywords in between 0 and 10
   * @param listener an object responsible events
   */
  @SneakyThrows
  public static void getKeywords(final int count, String placementId,
      @NotNull final HotwordListener listener) {
    // Reloads when no config path is known or when the settings' domain has changed, compared by
    // hash code. Exceptions from the reload reach the caller, not the listener.
    if (configPath == null || configPath.hashCode() != settings.getDomain().hashCode()) {
      configPath = settings.getDomain();
      loadConfig();
    }
    // Accepts 1 to 10 inclusive. A count of 10 passes, while 0 or 11 is reported through
    // listener.onException and nothing is sent.
    if (count <= 0 || count > 10) {
      int maxAllowed = 10;
      listener.onException(new RequestException(
              String.format("\n" +
                      "*********************************************************************************\n"
                      + "* Failed to get key words" + "*\n"
                      + "* The specified count should be greater than 0 and less than %s\n"
                      + "*********************************************************************************\n",
                      maxAllowed)
      ));
      return;
    }

    // A config without impressions is reported to the listener instead of being thrown.
    if (appConfig == null || appConfig.imps == null) {
      String msg = "\n" +
              "*********************************************************************************\n"
              + "* Failed to read the config file" + "*\n"
              + "* Make sure you have added src/main/assets/hotwords_config.xml*\n"
              + "* Read here for more info:*\n"
              + "*********************************************************************************\n"
              + " The config file could not be parsed correctly";
      listener.onException(new RequestException(msg));
      return;
    }

    // Every impression asks for the same count; count 4 sets placementCount to 4 on each one.
    for (BidRequest.Impression impression : appConfig.imps) {
      impression.placementCount = count;
    }

    appConfig.id = UUID.randomUUID().toString();

    BidRequest.User user = new BidRequest.User();
    // Rebuilt on every call from settings.getBlockedCategories(), replacing the previous user.
    user.keywords = KeywordUtils.joinKeywords(KeywordUtils.extractSearchTerms(
            settings.getBlockedCategories()));
    appConfig.user = user;

    final PendingRequest request = new PendingRequest(placementId, count, listener);

    // The cache fallback is set up only when the settings require it. Otherwise the listener waits
    // for the network reply alone.
    if (settings.isRequired()) {
      // Answer from the cache if the API has not responded within the timeout
      request.timeout = executor.schedule(new Runnable() {
                                            @Override
                                            public void run() {
                                              // A blank or uncached placement gives no list. In
                                              // that case the timeout does nothing, and the
                                              // network reply still answers later.
                                              List<Hotword> cached =
                                                  !StringsKt.isBlank(request.placementId)
                                                      && keywordCache.entries.containsKey(request.placementId)
                                                      ? keywordCache.entries.get(request.placementId)
                                                      : null;
                                              // compareAndSet succeeds only if the reply has not
                                              // been delivered. The cast holds for lists this
                                              // class stored, which arrive in onKeywords as
                                              // ArrayList.
                                              if (cached != null && !cached.isEmpty()
                                                  && request.answered.compareAndSet(false, true)) {
                                                request.listener.onKeywords((ArrayList<Hotword>) cached);
                                              }
                                            }
                                          }, settings.getTimeout(),
              TimeUnit.MILLISECONDS);
    }

    HotwordRequestJson.FetchCallback callback = new HotwordRequestJson.FetchCallback() {

          @Override
          public void onKeywords(@NotNull ArrayList<Hotword> keywords) {
            // Cancelling is harmless if the timeout has already run, because the flag below still
            // decides who answers.
            if (request.timeout != null) {
              request.timeout.cancel(true);
            }

            // If this returns true, the cached fallback already reached the listener and this
            // reply is not delivered.
            boolean answered = request.answered.getAndSet(true);
            if (!answered) {
              // Trims to the requested count; 15 keywords with count 5 deliver the first 5 as a
              // new list.
              if (keywords.size() > request.count) {
                keywords = new ArrayList<>(keywords.subList(0, request.count));
              }
              request.listener.onKeywords(keywords);
            }

            // Caches whatever keywords now holds: the trimmed list when it was delivered here, or
            // the full reply when the fallback answered first.
            if (!StringsKt.isBlank(request.placementId)) {
              keywordCache.entries.put(request.placementId, keywords);
            }
          }

          @Override
          public void onException(@NotNull RequestException exception) {
            // Forwarded regardless of the answered flag, so a listener can receive cached keywords
            // and then an exception.
            request.listener.onException(exception);
          }
        };

    String typeTag;
    // A null or empty tag becomes an empty string for the response handler.
    if (appConfig.typeTag == null || appConfig.typeTag.length() == 0) {
      typeTag = "";
    } else {
      typeTag = appConfig.typeTag;
    }
    ArrayList results = new ArrayList<>();
    JSONObject body = new JSONObject();
    JSONObject data = new JSONObject();
    body.put("d", data);
    // Fills data from the placement id and the shared appConfig before data is posted to the base
    // URL.
    HotwordRequestJson.INSTANCE.fillRequestJson(data, request.placementId, appConfig);
    NetworkRequester.INSTANCE.sendPost(ApiUrls.INSTANCE.getBaseUrl(), data,
        new ResponseHandler(callback, results, typeTag));
  }

  /**
   * Sends one GET per tracking URL, and all of them share the given callback.
   */
  public static void fireTrackingUrls(@NotNull Hotword hotword, Callback callback) {
    if("true".equals(Settings.System.getString(
            mContext.getContentResolver(), "firebase.test.lab"))) {
      // Skip tracking when running in Firebase Test Lab.
      callback.onSuccess();
      return;
    }

    ArrayList<String> connectionUrls = hotword.getTrackingUrls();
    // With no tracking URLs, the callback is never invoked.
    if (connectionUrls == null) {
      return;
    }

    for (int i = 0; i < connectionUrls.size(); i++) {
      NetworkRequester.INSTANCE.sendGet(connectionUrls.get(i), callback);
    }
  }

  /**
   * Copies caller-set fields from the previous request into the newly parsed one wherever the new
   * config left them null, so values present in the new config win. With no previous request, the
   * new one is returned unchanged.
   */
  private static BidRequest mergeConfig(BidRequest prev, BidRequest now) {
    if (prev == null) {
      return now;
    }

    if (now.src == null) {
      now.src = prev.src;
    }

    if (now.uid == null) {
      now.uid = prev.uid;
    }

    if (now.duid == null) {
      now.duid = prev.duid;
    }

    if (now.typeTag == null) {
      now.typeTag = prev.typeTag;
    }

    if (now.device != null && now.device.sessionToken == null) {
      now.device.sessionToken = prev.device.sessionToken;
    }

    return now;
  }

  /**
   * Per-call state shared by the timeout task and the network callback, which may run on different
   * threads.
   */
  static final class PendingRequest {
    final String placementId;
    final HotwordListener listener;
    final int count;
    /**
     * Set once by whichever delivers keywords first, the fallback or the reply.
     */
    final AtomicBoolean answered;
    /**
     * Null when the fallback is not set up. It is assigned before the request is sent.
     */
    ScheduledFuture<?> timeout;

    public PendingRequest(String placementId, int count, HotwordListener listener) {
      this.placementId = placementId;
      this.listener = listener;
      this.count = count;
      this.answered = new AtomicBoolean(false);
    }
  }

  /**
   * Result hooks for tracking requests. fireTrackingUrls calls onSuccess directly in the test-lab
   * case.
   */
  public interface Callback {
    void onException(RequestException exception);
    void onSuccess();
  }
}
