/*
 * Chooses the billing view by reading an integer variant from Firebase Remote Config, resolving it
 * with BillingUiVariant.fromCode and building the matching BillingOptionView.
 */
package velbelio

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object PaymentUiProvider {

    fun getPaymentUi(): BillingOptionView {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val backendVariant = remoteConfig.getLong("weatherport_payment_ui_variant").toInt()

        val variant = BillingUiVariant.fromCode(backendVariant)

        // The when covers every enum entry, so a new variant needs a branch here; OPTION_6 and
        // OPTION_7 differ only in the SubUiOption they pass.
        return when (variant) {
            BillingUiVariant.OPTION_1 -> {
                BillingOptionViewImpl()
            }
            BillingUiVariant.OPTION_2 -> {
                DiscountBillingOptionView()
            }
            BillingUiVariant.OPTION_4 -> {
                FreeTrialBillingOptionView()
            }
            BillingUiVariant.OPTION_5 -> {
                BillingOptionView2()
            }
            BillingUiVariant.OPTION_6 -> {
                BillingOptionViewImpl(SubUiOption.SUB_UI_OPTION_MONTHLY)
            }
            BillingUiVariant.OPTION_7 -> {
                BillingOptionViewImpl(SubUiOption.SUB_UI_OPTION_YEARLY)
            }
        }
    }
}
