package velbelio

/** A purchases update as BillingRepository hands it on: the result and the purchases it reports. */
data class BillingClientResponse(val billingResult: BillingResult, val purchases: List<Purchase>?)
