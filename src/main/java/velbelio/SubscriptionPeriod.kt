/*
 * Maps MONTHLY and YEARLY to the codes P1M and P1Y, and returns the first billing option whose
 * type equals the given period's code, or null when none does.
 */
package velbelio

internal enum class SubscriptionPeriod(val type: String) {
    MONTHLY("P1M"),
    YEARLY("P1Y");

    companion object {
        fun findMatchingSkuDetails(
            subscriptionPeriod: SubscriptionPeriod,
            skuDetailsList: List<BillingOption>,
        ): BillingOption? {
            skuDetailsList.forEach {
                if (it.type == subscriptionPeriod.type) {
                    return it
                }
            }
            return null
        }
    }
}
