/*
 * Subscription presentation handed to BillingOptionViewImpl; each entry holds a private integer.
 */
package velbelio

enum class SubUiOption(private val value: Int) {
    SUB_UI_OPTION_DEFAULT(0),

    SUB_UI_OPTION_MONTHLY(1),

    SUB_UI_OPTION_YEARLY(3)
}
