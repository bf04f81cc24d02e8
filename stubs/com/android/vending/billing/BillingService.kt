// Stand-in for the app store's billing service (the store app's in-app billing service, which the
// billing client binds to and which takes the payment). There is no store here. This one sells
// from its own small catalogue, the subscriptions whose ids remote_config_defaults.xml names, and
// takes no payment: every purchase flow (a replacing one too) ends unpaid. Only a test's own
// completePurchase() buys.
package com.android.vending.billing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.internal.play_billing.zza
import org.json.JSONObject
import java.text.NumberFormat
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

object BillingService : zza {
    /** The broadcast that tells the app's billing clients of a purchase update. */
    const val PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED"

    private const val OK = 0
    private const val USER_CANCELED = 1
    private const val SERVICE_UNAVAILABLE = 2
    private const val ITEM_UNAVAILABLE = 4
    private const val DEVELOPER_ERROR = 5
    private const val ITEM_ALREADY_OWNED = 7
    private const val ITEM_NOT_OWNED = 8

    /** A subscription of the catalogue: billing period and free trial as ISO 8601 periods. */
    class Product(val productId: String, val title: String, val period: String, val priceMicros: Long,
                  val freeTrialPeriod: String = "") {
        fun json(): JSONObject = JSONObject()
            .put("productId", productId)
            .put("type", "subs")
            .put("title", title)
            .put("price", NumberFormat.getCurrencyInstance(Locale.US).format(priceMicros / 1_000_000.0))
            .put("price_amount_micros", priceMicros)
            .put("price_currency_code", "USD")
            .put("subscriptionPeriod", period)
            .put("freeTrialPeriod", freeTrialPeriod)
    }

    /** The catalogue, under the product ids of remote_config_defaults.xml. */
    val catalogue = listOf(
        Product("premium_monthly", "Premium (monthly)", "P1M", 2_990_000),
        Product("premium_yearly", "Premium (yearly)", "P1Y", 19_990_000),
        Product("premium_yearly_offer", "Premium (yearly, discounted)", "P1Y", 13_990_000),
        Product("premium_yearly_trial", "Premium (yearly, first week free)", "P1Y", 19_990_000, "P7D"))

    /** False: every call answers SERVICE_UNAVAILABLE, as the store does when it can't reach its servers. */
    @Volatile var available = true

    /** How many times a billing client has bound to the service. */
    val connections = AtomicInteger()

    /** The purchases made (store JSON), for every package. */
    private val purchases = ArrayList<JSONObject>()

    /** Binds a billing client to the service. */
    @JvmStatic fun connect(context: Context): zza {
        connections.incrementAndGet()
        return this
    }

    override fun zzb(apiVersion: Int, packageName: String, type: String, extraParams: Bundle?): Int = when {
        !available -> SERVICE_UNAVAILABLE
        type == "subs" || type == "inapp" -> OK
        else -> DEVELOPER_ERROR
    }

    override fun getSkuDetails(apiVersion: Int, packageName: String, type: String, skusBundle: Bundle): Bundle {
        if (!available) return reply(SERVICE_UNAVAILABLE, "The store can't be reached")
        val ids = skusBundle.getStringArrayList("ITEM_ID_LIST")
            ?: return reply(DEVELOPER_ERROR, "ITEM_ID_LIST is missing")
        // Only subscriptions are sold, so an in-app query finds nothing.
        val details = catalogue.filter { type == "subs" && it.productId in ids }.map { it.json().toString() }
        return reply(OK, "").apply { putStringArrayList("DETAILS_LIST", ArrayList(details)) }
    }

    @Synchronized
    override fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String,
                              developerPayload: String?, extraParams: Bundle?): Bundle = when {
        !available -> reply(SERVICE_UNAVAILABLE, "The store can't be reached")
        type != "subs" || catalogue.none { it.productId == sku } -> reply(ITEM_UNAVAILABLE, "$sku is not sold")
        owns(packageName, sku) -> reply(ITEM_ALREADY_OWNED, "$sku is already owned")
        else -> reply(USER_CANCELED, "Not bought: this store takes no payment")
    }

    /** A change of subscription: the new one must be sold and not owned, each old one owned. */
    @Synchronized
    override fun getReplaceSkusBuyIntent(apiVersion: Int, packageName: String, oldSkus: List<String>, sku: String,
                                         type: String, developerPayload: String?): Bundle = when {
        !available -> reply(SERVICE_UNAVAILABLE, "The store can't be reached")
        type != "subs" || catalogue.none { it.productId == sku } -> reply(ITEM_UNAVAILABLE, "$sku is not sold")
        oldSkus.any { !owns(packageName, it) } -> reply(ITEM_NOT_OWNED, "$oldSkus is not owned")
        owns(packageName, sku) -> reply(ITEM_ALREADY_OWNED, "$sku is already owned")
        else -> reply(USER_CANCELED, "Not bought: this store takes no payment")
    }

    @Synchronized
    override fun getPurchases(apiVersion: Int, packageName: String, type: String, continuationToken: String?): Bundle {
        if (!available) return reply(SERVICE_UNAVAILABLE, "The store can't be reached")
        return purchaseList(purchases.filter { type == "subs" && it.optString("packageName") == packageName })
    }

    @Synchronized
    override fun getPurchaseHistory(apiVersion: Int, packageName: String, sku: String, type: String,
                                    continuationToken: String?): Bundle {
        if (!available) return reply(SERVICE_UNAVAILABLE, "The store can't be reached")
        return purchaseList(purchases.filter { type == "subs" && it.optString("packageName") == packageName
                && it.optString("productId") == sku })
    }

    /** Only in-app products are consumed, and none is sold: an owned token is a subscription's. */
    @Synchronized
    override fun consumePurchase(apiVersion: Int, packageName: String, purchaseToken: String): Int = when {
        !available -> SERVICE_UNAVAILABLE
        purchases.none { it.optString("packageName") == packageName && it.optString("purchaseToken") == purchaseToken } ->
            ITEM_NOT_OWNED
        else -> DEVELOPER_ERROR
    }

    private fun owns(packageName: String, sku: String) =
        purchases.any { it.optString("packageName") == packageName && it.optString("productId") == sku }

    private fun purchaseList(mine: List<JSONObject>): Bundle {
        return reply(OK, "").apply {
            putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ArrayList(mine.map { it.optString("productId") }))
            putStringArrayList("INAPP_PURCHASE_DATA_LIST", ArrayList(mine.map { it.toString() }))
            // Unsigned: the store here has no signing key, and nothing in the app checks one.
            putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ArrayList(mine.map { "" }))
        }
    }

    @Synchronized
    override fun zzd(apiVersion: Int, packageName: String, purchaseToken: String, extraParams: Bundle?): Bundle {
        if (!available) return reply(SERVICE_UNAVAILABLE, "The store can't be reached")
        val purchase = purchases.firstOrNull {
            it.optString("packageName") == packageName && it.optString("purchaseToken") == purchaseToken
        } ?: return reply(ITEM_NOT_OWNED, "No purchase has this token")
        purchase.put("acknowledged", true)
        return reply(OK, "")
    }

    /**
     * The test's own call: the user pays for productId. Records the subscription (purchased, not
     * yet acknowledged) and sends the app a PURCHASES_UPDATED broadcast with it. Returns its
     * purchase token, or null for a product the catalogue lacks.
     */
    @Synchronized
    fun completePurchase(context: Context, productId: String): String? {
        if (catalogue.none { it.productId == productId }) return null
        val token = UUID.randomUUID().toString()
        val purchase = JSONObject()
            .put("orderId", "order-" + token.take(8))
            .put("packageName", context.packageName)
            .put("productId", productId)
            .put("purchaseTime", System.currentTimeMillis())
            .put("purchaseState", 0)
            .put("purchaseToken", token)
            .put("autoRenewing", true)
            .put("acknowledged", false)
        purchases.add(purchase)
        context.sendBroadcast(Intent(PURCHASES_UPDATED).setPackage(context.packageName)
            .putExtra("RESPONSE_CODE", OK)
            .putExtra("DEBUG_MESSAGE", "")
            .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", arrayListOf(purchase.toString()))
            .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", arrayListOf("")))
        return token
    }

    /** Whether the purchase with this token has been acknowledged. */
    @Synchronized
    fun isAcknowledged(purchaseToken: String): Boolean =
        purchases.any { it.optString("purchaseToken") == purchaseToken && it.optBoolean("acknowledged") }

    /** Back to no purchases, available, no connections (tests share this one service). */
    @Synchronized
    fun reset() {
        purchases.clear()
        available = true
        connections.set(0)
    }

    private fun reply(responseCode: Int, debugMessage: String) = Bundle().apply {
        putInt("RESPONSE_CODE", responseCode)
        putString("DEBUG_MESSAGE", debugMessage)
    }
}
