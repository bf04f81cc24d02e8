/*
 * Defines a client over several APIs, together with the Builder that assembles it. Connect,
 * disconnect, status and callback registration are abstract. The remaining methods throw
 * UnsupportedOperationException unless a subclass overrides them. Builder collects APIs with their
 * options, scopes, callbacks and listeners. build() then creates one Api.Client per API, allows at
 * most one of them to provide sign-in, and wraps them all in an ApiConnectionClientImpl. Every
 * built client joins a static weakly keyed set, and it is passed to AutoManageHelper when a
 * non-negative client id was set.
 */
package velbelio;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Scope;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Client that connects to a set of APIs.
 */
public abstract class ApiConnectionClient {

  /**
   * Weak keys let a built client be collected once nothing else refers to it. WeakHashMap is not
   * synchronized, so build() locks on the set itself before adding.
   */
  private static final Set<ApiConnectionClient> activeClients = Collections.newSetFromMap(
      new WeakHashMap<ApiConnectionClient, Boolean>());

  public abstract void disconnect();

  /**
   * Returns whether or not this client is connected.
   */
  public abstract boolean isConnected();

  /**
   * Dumps this client's state to the given writer.
   */
  public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

  public abstract void connect();

  /**
   * Listener for failed connection attempts.
   */
  public interface ConnectionFailedListener {
    /**
     * Called when a connection attempt failed.
     *
     * @param result The result of the connection attempt.
     */
    void onConnectionFailed(ConnectionResult result);
  }

  /**
   * Callbacks for connect and suspend events.
   */
  public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    /**
     * @param cause The reason for the suspension.
     */
    void onConnectionSuspended(int cause);
  }

  /**
   * Throws unless overridden; getClient, getLooper, the status listener methods, enqueue and
   * execute below behave the same way.
   */
  public void suspendConnection(int dueTo) {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the client registered under the given key.
   */
  public <C extends Api.Client> C getClient(Api.ClientKey<C> key) {
    throw new UnsupportedOperationException();
  }

  public Looper getLooper() {
    throw new UnsupportedOperationException();
  }

  public void addStatusListener(ConnectionStatusListener listener) {
    throw new UnsupportedOperationException();
  }

  public void removeStatusListener(ConnectionStatusListener listener) {
    throw new UnsupportedOperationException();
  }

  public abstract void registerConnectionCallbacks(ConnectionCallbacks connectionCallbacks);

  public abstract void registerConnectionFailedListener(ConnectionFailedListener
      connectionFailedListener);

  public abstract void unregisterConnectionFailedListener(ConnectionFailedListener
      connectionFailedListener);

  /**
   * @param request The request to start.
   * @return The original request.
   */
  public <A extends Api.AnyClient, R extends Result, T extends BaseApiMethods.ApiMethod<R, A>>
      T enqueue(T request) {
    throw new UnsupportedOperationException();
  }

  /**
   * @param request The request to start.
   * @return The original request.
   */
  public <A extends Api.AnyClient, T extends BaseApiMethods.ApiMethod<? extends Result, A>>
      T execute(T request) {
    throw new UnsupportedOperationException();
  }

  /**
   * Builder for {@link ApiConnectionClient}.
   */
  public static final class Builder {

    private final Context mContext;
    public final Set<Scope> scopes = new HashSet<>();
    public final Set<Scope> requiredScopes = new HashSet<>();
    private Looper looper;
    private final Map<Api<?>, ClientSettings.OptionalApiSettings> optionalApiSettings =
        new CompactMap<>();
    /**
     * Default -1 means no auto-management; build() calls AutoManageHelper only when this is zero
     * or more.
     */
    private int clientId = -1;
    private LifecycleFragment lifecycleFragment;
    public final Map<Api<?>, Api.ApiOptions> apis = new CompactMap<>();
    private GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    private Api.ApiBuilder<? extends SignInClient, SignInOptions> clientBuilder =
        SignIn.CLIENT_BUILDER;
    public final ArrayList<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    public final ArrayList<ConnectionFailedListener> connectionFailedListeners = new ArrayList<>();
    private boolean isAutoManaged = false;
    private boolean autoManage = false;
    private ConnectionFailedListener failedListener;
    private Account account;
    private int clientFlags;
    private View view;
    private String packageName;
    private String className;

    /**
     * The looper defaults to the context's main looper, and packageName and className are read
     * from the context as given.
     */
    public Builder(Context context) {
      this.mContext = context;
      this.looper = context.getMainLooper();
      this.packageName = context.getPackageName();
      this.className = context.getClass().getName();
    }

    /**
     * Creates the client settings from the builder's options.
     */
    public final ClientSettings createClientSettings() {
      // Falls back to SignInOptions.DEFAULT unless SignIn.API was added, in which case its options
      // are cast to SignInOptions.
      SignInOptions signInOptions = SignInOptions.DEFAULT;
      if (apis.containsKey(SignIn.API)) {
        signInOptions = (SignInOptions) apis.get(SignIn.API);
      }
      return new ClientSettings(account, scopes, optionalApiSettings, clientFlags,
          view, packageName, className, signInOptions, false);
    }

    /**
     * Builds a client with the options specified by the other builder methods.
     */
    public final ApiConnectionClient build() {
      // An empty apis map is rejected before any settings or clients are built.
      Preconditions.checkArgument(!this.apis.isEmpty(),
          "must call addApi() to add at least one API");
      ClientSettings clientSettings = this.createClientSettings();
      Api signInApi = null;
      Map<Api<?>, ClientSettings.OptionalApiSettings> map = clientSettings.optionalApiSettings;
      Map<Api<?>, Boolean> optionalApis = new CompactMap<>();
      Map<Api.ClientKey<?>, Api.Client> clients = new CompactMap<>();
      ArrayList<ClientConnectionCallbacks> clientCallbacks = new ArrayList<>();
      for (Api api : this.apis.keySet()) {
        Object options = this.apis.get(api);
        // An API counts as optional when the settings' optionalApiSettings map holds a non-null
        // entry for it.
        boolean isOptional = map.get(api) != null;
        optionalApis.put(api, isOptional);
        // Each API gets its own callbacks object, passed as both listener arguments of buildClient
        // and also kept in clientCallbacks for the impl.
        ClientConnectionCallbacks callbacks = new ClientConnectionCallbacks(api, isOptional);
        clientCallbacks.add(callbacks);
        Api.Client client = api.getClientBuilder()
            .buildClient(this.mContext, this.looper, clientSettings, options, callbacks, callbacks);
        // Keyed by the API's client key; under Map.put, a later API with an equal key replaces the
        // earlier client.
        clients.put(api.getClientKey(), client);
        if (client.providesSignIn()) {
          // A second sign-in provider aborts the build. For APIs named X then Y, the message is "Y
          // cannot be used with X"; the 21 in the capacity is the length of " cannot be used with
          // ".
          if (signInApi != null) {
            String name = api.mName;
            String str = signInApi.mName;
            throw new IllegalStateException(new StringBuilder(String.valueOf(name).length() + 21 + String.valueOf(str).length()).append(name).append(" cannot be used with ").append(str).toString());
          }
          signInApi = api;
        }
      }
      // With a sign-in API present, the builder must have no account and scopes equal to
      // requiredScopes.
      if (signInApi != null) {
        Preconditions.checkState(this.account == null,
            "Must not set an account in GoogleApiClient.Builder when using %s. Set account in GoogleSignInOptions.Builder instead",
            signInApi.mName);
        Preconditions.checkState(this.scopes.equals(this.requiredScopes),
            "Must not set scopes in GoogleApiClient.Builder when using %s. Set account in GoogleSignInOptions.Builder instead.",
            signInApi.mName);
      }
      int connectionMode = ApiConnectionClientImpl.resolveConnectionMode(clients.values(), true);
      ApiConnectionClient googleApiClient = new ApiConnectionClientImpl(this.mContext,
          new ReentrantLock(), this.looper, clientSettings, this.apiAvailability, this.clientBuilder, optionalApis, this.connectionCallbacks,
          this.connectionFailedListeners, clients, this.clientId, connectionMode, clientCallbacks);
      synchronized (ApiConnectionClient.activeClients) {
        ApiConnectionClient.activeClients.add(googleApiClient);
      }
      if (this.clientId >= 0) {
        AutoManageHelper.of(this.lifecycleFragment).addClient(this.clientId, googleApiClient, this.failedListener);
      }
      return googleApiClient;
    }

  }

}
