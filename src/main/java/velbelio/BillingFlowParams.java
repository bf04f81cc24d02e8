package velbelio;

import java.util.ArrayList;

/** What launchBillingFlow buys: the first of skuDetailsList. */
public final class BillingFlowParams {
    public ArrayList<BillingOption> skuDetailsList;
    public String developerPayload;
    /** The subscription that a replacing purchase (SubsSkuDetailsCallable) replaces. */
    public String sku;

    private BillingFlowParams() {
    }

    public static final class Builder {
        public ArrayList<BillingOption> skuDetailsList;

        public final BillingFlowParams build() {
            BillingFlowParams params = new BillingFlowParams();
            params.skuDetailsList = skuDetailsList;
            return params;
        }
    }
}
