/*
 * Wraps one Api for callers and hands each request to a shared ConnectionManager instead of
 * running it here. Each constructor stores the application context, a looper, a registration key,
 * a client helper and an exception mapper, and takes an id from the manager. enqueue, enqueueHigh,
 * schedule and the listener methods wrap their work in a call object. They tag it with the
 * manager's current callGeneration, post it to the manager's handler and return a handle at once.
 * createClient and createSignInClient both get their ClientSettings from buildClientSettings,
 * which reads the stored options and context.
 */
package velbelio;

import android.accounts.Account;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Set;

public class ApiClient<O extends Api.ApiOptions> {

  /**
   * Holds the application context of whatever context was passed in; buildClientSettings reads
   * className from this object, not from the caller's context.
   */
  private final Context mContext;
  public final Api<O> mApi;
  private final O clientOptions;
  public final int mId;
  public final Looper looper;
  public final RegistrationKeyHolder<O> registrationKey;
  public final ApiConnectionClient clientHelper;
  protected final ConnectionManager connectionManager;
  private final StatusExceptionMapper exceptionMapper;

  /**
   * Uses the given looper and a fresh DefaultStatusExceptionMapper; unlike the Settings2
   * constructor it builds the RegistrationKeyHolder from the Api alone and does not call
   * registerApiClient.
   */
  protected ApiClient(Context context, Api<O> api, Looper looper) {
    Preconditions.checkNotNull(context, "Null context is not permitted.");
    Preconditions.checkNotNull(api, "Api must not be null.");
    Preconditions.checkNotNull(looper, "Looper must not be null.");
    this.mContext = context.getApplicationContext();
    this.mApi = api;
    this.clientOptions = null;
    this.looper = looper;
    this.registrationKey = new RegistrationKeyHolder<>(this.mApi);
    this.clientHelper = new ClientHelper<O>(this);
    this.connectionManager = ConnectionManager.getInstance(this.mContext);
    // Takes the manager's next counter value and advances it, so clients sharing one manager get
    // distinct ids.
    this.mId = this.connectionManager.nextApiClientId.getAndIncrement();
    this.exceptionMapper = new DefaultStatusExceptionMapper();
  }

  private ApiClient(Context context, Api<O> api, Settings2 settings) {
    Preconditions.checkNotNull(context, "Null context is not permitted.");
    Preconditions.checkNotNull(api, "Api must not be null.");
    Preconditions.checkNotNull(settings,
        "Settings must not be null; use Settings.DEFAULT_SETTINGS instead.");
    this.mContext = context.getApplicationContext();
    this.mApi = api;
    this.clientOptions = null;
    this.looper = settings.looper;
    this.registrationKey = new RegistrationKeyHolder<O>(this.mApi, this.clientOptions);
    this.clientHelper = new ClientHelper<O>(this);
    this.connectionManager = ConnectionManager.getInstance(this.mContext);
    this.mId = this.connectionManager.nextApiClientId.getAndIncrement();
    this.exceptionMapper = settings.exceptionMapper;
    // Runs last, once every final field is set, because it passes this to the shared manager.
    this.connectionManager.registerApiClient(this);
  }

  @Deprecated
  public ApiClient(
      Context context,
      Api<O> api,
      StatusExceptionMapper statusExceptionMapper) {
    this(
        context,
        api,
        settingsFor(statusExceptionMapper));
  }

  /**
   * Wraps a bare mapper in Settings2; no looper is set, so build() fills in the main looper.
   */
  private static Settings2 settingsFor(StatusExceptionMapper statusExceptionMapper) {
    Settings2.SettingsBuilder builder = new Settings2.SettingsBuilder();
    Preconditions.checkNotNull(statusExceptionMapper, "StatusExceptionMapper must not be null.");
    builder.exceptionMapper = statusExceptionMapper;
    return builder.build();
  }

  /**
   * Shared implementation of enqueue(T) and enqueueHigh(T)
   */
  private final <A extends Api.AnyClient, T extends BaseApiMethods.ApiMethod<? extends Result, A>> T doRequest(
      int technique, T t) {
    // The method is prepared before the message is posted, so it is ready before the handler can
    // process it.
    t.prepareForEnqueue();
    ConnectionManager connectionManager = this.connectionManager;
    ApiMethodCall<A, T> methodCall = new ApiMethodCall<>(technique, t);
    Handler handler = connectionManager.handler;
    // The work runs later on the handler's looper, and this method returns straight away with the
    // same object the caller passed in. Message code 4 is also the one schedule uses, and the
    // generation read now travels with the call.
    Message message = handler.obtainMessage(4,
        new QueuedApiCall(methodCall, connectionManager.callGeneration.get(), this));
    handler.sendMessage(message);
    return t;
  }

  /**
   * Sends an API method to the service for execution.
   *
   * @param method The API method to run.
   *
   * @return The given method.
   */
  public final <A extends Api.AnyClient, T extends BaseApiMethods.ApiMethod<? extends Result, A>>
      T enqueue(T method) {
    // Technique 0 is the normal path; enqueueHigh differs only by passing 1.
    return doRequest(0, method);
  }

  /**
   * Sends an API method to the service for execution with high priority.
   *
   * @param method The API method to run.
   *
   * @return The given method.
   */
  public final <A extends Api.AnyClient, T extends BaseApiMethods.ApiMethod<? extends Result, A>>
      T enqueueHigh(T method) {
    return doRequest(1, method);
  }

  @Deprecated
  public final <A extends Api.AnyClient, T extends RegisterListenerMethod<A, ?>,
      U extends UnregisterListenerMethod<A, ?>> Task<Void> registerListener(T registerListenerMethod,
          U unregisterListenerMethod) {
    Preconditions.checkNotNull(registerListenerMethod);
    Preconditions.checkNotNull(unregisterListenerMethod);
    // Both methods must carry a non-null listener key, and the two keys must be equal; these
    // checks run before anything is posted.
    Preconditions.checkNotNull(registerListenerMethod.holder.listenerKey,
        "Listener has already been released.");
    Preconditions.checkNotNull(unregisterListenerMethod.listenerKey,
        "Listener has already been released.");
    Preconditions.checkArgument(
        registerListenerMethod.holder.listenerKey.equals(unregisterListenerMethod.listenerKey),
        "Listener registration and unregistration methods must be constructed with the same "
        + "ListenerHolder.");
    RegistrationMethods registrationMethods =
        new RegistrationMethods(registerListenerMethod, unregisterListenerMethod);
    ConnectionManager connectionManager = this.connectionManager;
    TaskSource<Void> taskSource = new TaskSource<>();
    RegisterListenerCall registerCall = new RegisterListenerCall(registrationMethods, taskSource);
    Handler handler = connectionManager.handler;
    Message message = handler.obtainMessage(8,
        new QueuedApiCall(registerCall, connectionManager.callGeneration.get(), this));
    handler.sendMessage(message);
    // The returned task belongs to taskSource, which travels inside the message to the handler
    // along with the call.
    return taskSource.task;
  }

  public final Task<Boolean> unregisterListener(ListenerHolder.ListenerKey<?> listenerKey) {
    Preconditions.checkNotNull(listenerKey, "Listener key cannot be null.");
    ConnectionManager connectionManager = this.connectionManager;
    TaskSource<Boolean> taskSource = new TaskSource<>();
    UnregisterListenerCall unregisterCall = new UnregisterListenerCall(listenerKey, taskSource);
    Handler handler = connectionManager.handler;
    // Same pattern as registerListener, with a Boolean task and message code 13.
    Message message = handler.obtainMessage(13,
        new QueuedApiCall(unregisterCall, connectionManager.callGeneration.get(), this));
    handler.sendMessage(message);
    return taskSource.task;
  }

  /**
   * Get an instance of the Client for the Api.
   */
  public Api.Client createClient(Looper looper,
      ConnectionManager.ClientKeyBuilder<O> key) {
    ClientSettings clientSettings = this.buildClientSettings().build();
    // Settings are rebuilt on every call, and key is passed twice, filling both listener
    // parameters of buildClient.
    return this.mApi.getClientBuilder()
        .buildClient(this.mContext, looper, clientSettings,
            this.clientOptions, key, key);
  }

  private ClientSettings.ClientSettingsBuilder buildClientSettings() {
    ClientSettings.ClientSettingsBuilder clientSettings = new ClientSettings.ClientSettingsBuilder();
    GoogleSignInAccount signInAccount;
    Account account;
    // Account precedence: a non-null GoogleSignInAccount from sign-in options wins; otherwise
    // options with HasAccountOptions give their account; anything else, including null options,
    // gives null.
    if (this.clientOptions instanceof Api.ApiOptions.HasGoogleSignInOptions &&
        (signInAccount = ((Api.ApiOptions.HasGoogleSignInOptions) this.clientOptions)
            .getGoogleSignInAccount()) != null) {
      account = signInAccount.getAccount();
    } else if (this.clientOptions instanceof Api.ApiOptions.HasAccountOptions) {
      account = ((Api.ApiOptions.HasAccountOptions) this.clientOptions).getAccount();
    } else {
      account = null;
    }
    clientSettings.account = account;
    Set<Scope> scopes;
    // Scopes come only from a sign-in account; every other case, including HasAccountOptions,
    // yields an empty set.
    if (this.clientOptions instanceof Api.ApiOptions.HasGoogleSignInOptions &&
        (signInAccount = ((Api.ApiOptions.HasGoogleSignInOptions) this.clientOptions)
            .getGoogleSignInAccount()) != null) {
      scopes = signInAccount.IS();
    } else {
      scopes = Collections.emptySet();
    }
    ClientSettings.ClientSettingsBuilder withScopes = clientSettings.withScopes(scopes);
    withScopes.className = this.mContext.getClass().getName();
    withScopes.packageName = this.mContext.getPackageName();
    return withScopes;
  }

  /**
   * Builds the sign-in client helper for the Api.
   */
  public SignInClientHelper createSignInClient(Context context, Handler handler) {
    return new SignInClientHelper(context, handler, this.buildClientSettings().build());
  }

  /**
   * Queues a task-based API call and returns its task.
   */
  public final <TResult, A extends Api.AnyClient>
      Task<TResult> schedule(TaskApiMethod<A, TResult> apiMethod) {
    TaskSource<TResult> taskSource = new TaskSource<>();
    ConnectionManager connectionManager = this.connectionManager;
    StatusExceptionMapper statusExceptionMapper = this.exceptionMapper;
    // Unlike enqueue, failures here go through exceptionMapper, so the task can carry an exception
    // built from the failing Status.
    TaskApiCall<A, TResult> taskCall =
        new TaskApiCall<A, TResult>(apiMethod, taskSource, statusExceptionMapper);
    Handler handler = connectionManager.handler;
    handler
        .sendMessage(handler.obtainMessage(4,
            new QueuedApiCall(taskCall, connectionManager.callGeneration.get(), this)));

    return taskSource.task;
  }

  public static final class Settings2 {

    public static final Settings2 DEFAULT_SETTINGS = new SettingsBuilder().build();

    public final StatusExceptionMapper exceptionMapper;
    public final Looper looper;

    private Settings2(StatusExceptionMapper statusExceptionMapper, Looper looper) {
      this.exceptionMapper = statusExceptionMapper;
      this.looper = looper;
    }

    public static final class SettingsBuilder {

      StatusExceptionMapper exceptionMapper;
      private Looper looper;

      public final Settings2 build() {
        // Unset fields get defaults, so DEFAULT_SETTINGS holds a DefaultStatusExceptionMapper and
        // the main looper.
        if (this.exceptionMapper == null) {
          this.exceptionMapper = new DefaultStatusExceptionMapper();
        }
        if (this.looper == null) {
          this.looper = Looper.getMainLooper();
        }
        return new Settings2(this.exceptionMapper, this.looper);
      }

    }
  }

}
