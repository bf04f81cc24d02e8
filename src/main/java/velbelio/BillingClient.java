package velbelio;

import android.app.Activity;
import android.content.Context;

/**
 * The billing client's API, as BillingRepository and the billing workers call it. newBuilder()
 * builds the one implementation, BillingController.
 */
public abstract class BillingClient {

    /** Response codes of the billing service, as BillingResult.responseCode carries them. */
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types. */
    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Features isFeatureSupported answers for. */
    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        /** The listener told of every purchase update and of every purchase flow's outcome. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchases = true;
            return this;
        }

        /** Both a purchases listener and pending purchases are required. */
        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingController(context, listener);
        }
    }

    /** True once startConnection has reported OK and until endConnection. */
    public abstract boolean isReady();

    /** Connects to the billing service; the listener hears the outcome on the main thread. */
    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract BillingResult isFeatureSupported(String feature);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    /** The purchases the service holds for this app, of one type; call it off the main thread. */
    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    /**
     * Asks the service for a purchase of the first product of params. An answer other than OK also
     * goes to the purchases listener; with OK the outcome comes later as a purchases update.
     */
    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void acknowledgePurchase(PurchaseInfo params, ResultListener listener);
}
