package velbelio

/** The Kotlin callers' name for a product of the billing service; it is BillingOption. */
typealias SkuDetails = BillingOption
