/*
 * Pairs a billing result with its purchase list, which may be null.
 */
package velbelio

data class PurchaseState(
        val billingResult: BillingResult,
        val purchases: List<Purchase>?
)
