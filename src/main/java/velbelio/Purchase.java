/*
 * Wraps one purchase record, given as JSON text plus its signature. The JSON is parsed once in the
 * constructor, and fields are read from the parsed object on demand. Equality compares both the
 * raw text and the signature, while the hash uses only the text, so equal purchases always hash
 * alike. PurchasesResult pairs a query's billing result with its purchase list.
 */
package velbelio;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {

    private final String originalJson;

    private final String signature;
    public final JSONObject jsonObject;

    public Purchase(String purchaseJson, String signature) throws JSONException {
        originalJson = purchaseJson;
        this.signature = signature;
        // Malformed JSON throws JSONException here, so no Purchase is ever created with an
        // unparsed body.
        jsonObject = new JSONObject(originalJson);
    }


    public final String getProductId() {
        return jsonObject.optString("productId");
    }

    public final String getPurchaseToken() {
        // Prefers "token" and falls back to "purchaseToken"; if neither key is present, the result
        // is an empty string.
        return jsonObject.optString("token", jsonObject.optString("purchaseToken"));
    }

    public final int getPurchaseState() {
        // Only a stored 4 maps to 2; any other value maps to 1, and so does a missing field, which
        // defaults to 1. For example, purchaseState 0 returns 1.
        int state = jsonObject.optInt("purchaseState", 1);
        if (state != 4) return 1;
        return 2;
    }

    public final String toString() {
        String originalJson = this.originalJson;
        // The capacity is only a sizing hint: the 16-character prefix plus the JSON length, with
        // slack. A null JSON prints as "null".
        return new StringBuilder(26 + String.valueOf(originalJson).length()).append("Purchase. Json: ").append(originalJson).toString();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Purchase)) {
            return false;
        }
        Purchase purchase = (Purchase) obj;
        return TextUtils.equals(originalJson, purchase.originalJson) && TextUtils.equals(signature, purchase.signature);
    }

    public final int hashCode() {
        // Uses only the JSON text; equal purchases share that text, so the equals and hashCode
        // contract holds.
        return originalJson.hashCode();
    }

    /** getPurchaseState() values. */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static final class PurchasesResult {
        /**
         * A {@link List} of {@link Purchase}s.
         */
        public final List<Purchase> purchasesList;
        /**
         * A {@link BillingResult} object describing the result of the purchases query.
         */
        public final BillingResult billingResult;

        public PurchasesResult(BillingResult result, List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
            billingResult = result;
        }
    }
}
