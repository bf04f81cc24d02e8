/*
 * Holds a response code and a debug message, and builds them through a nested builder. The
 * builder's debugMessage starts as an empty string, so a built result has a non-null message
 * unless that field is set to null.
 */
package velbelio;

public final class BillingResult {
  public int responseCode;
  public String debugMessage;

  public static BillingResultBuilder newBuilder() {
    // The byte argument only picks the package-visible constructor, which delegates to the private
    // one.
    return new BillingResultBuilder((byte) 0);
  }

  public static final class BillingResultBuilder {
    public int responseCode;
    public String debugMessage = "";
    private BillingResultBuilder() {}

    public final BillingResultBuilder setResponseCode(int responseCode) {
      this.responseCode = responseCode;
      return this;
    }

    /**
     * Copies both fields into a new result, so later changes to the builder do not reach results
     * already built.
     */
    public final BillingResult build() {
      BillingResult billingResult = new BillingResult();
      billingResult.responseCode = this.responseCode;
      billingResult.debugMessage = this.debugMessage;
      return billingResult;
    }

    BillingResultBuilder(byte unused) {
      this();
    }
  }
}
