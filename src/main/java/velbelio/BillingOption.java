package velbelio;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the billing service describes it (SkuDetails): its JSON, with the getters the
 * app reads. The app's callers read the subscription period ("P1M", "P1Y") as the option's type.
 */
public final class BillingOption {

    private final String originalJson;
    private final JSONObject jsonObject;

    public BillingOption(String jsonSkuDetails) throws JSONException {
        originalJson = jsonSkuDetails;
        jsonObject = new JSONObject(originalJson);
        if (TextUtils.isEmpty(getSku())) {
            throw new IllegalArgumentException("SKU cannot be empty.");
        }
    }

    public final String getSku() {
        return jsonObject.optString("productId");
    }

    /** The billing period, e.g. "P1M" or "P1Y"; empty for a one-time product. */
    public final String getType() {
        return jsonObject.optString("subscriptionPeriod");
    }

    /** The formatted price, e.g. "$2.99". */
    public final String getPrice() {
        return jsonObject.optString("price");
    }

    public final long getPriceAmountMicros() {
        return jsonObject.optLong("price_amount_micros");
    }

    /** The free-trial period, e.g. "P7D"; empty without a trial. */
    public final String getFreeTrialPeriod() {
        return jsonObject.optString("freeTrialPeriod");
    }

    /** The product type the service sells it as: "subs" or "inapp". */
    final String getSkuType() {
        return jsonObject.optString("type");
    }

    public final String toString() {
        return "SkuDetails: " + originalJson;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BillingOption)) {
            return false;
        }
        return TextUtils.equals(originalJson, ((BillingOption) obj).originalJson);
    }

    public final int hashCode() {
        return originalJson.hashCode();
    }

    /** A querySkuDetails answer: the service's code and message, and the products (null on failure). */
    static final class BillingOptionResult {
        final int responseCode;
        final String debugMessage;
        final List<BillingOption> skuDetails;

        BillingOptionResult(int responseCode, String debugMessage, List<BillingOption> skuDetails) {
            this.responseCode = responseCode;
            this.debugMessage = debugMessage;
            this.skuDetails = skuDetails;
        }
    }
}
