package velbelio;

/** Acknowledge-purchase parameters: the token of the purchase to acknowledge. */
public final class PurchaseInfo {
    public String purchaseToken;

    public PurchaseInfo(byte unused) {
    }

    /** Builder for {@link PurchaseInfo}; its token is copied into the params it gives. */
    public static final class Builder {
        public String purchaseToken;

        public Builder(byte unused) {
        }
    }
}
