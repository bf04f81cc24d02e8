package velbelio

/**
 * The paywall options OptionSwitchMap maps; OPTION_3 has no screen of its own (BillingUiVariant
 * lists the ones that do).
 */
enum class OptionType {
    OPTION_1,
    OPTION_2,
    OPTION_3,
    OPTION_4,
    OPTION_5,
    OPTION_6,
    OPTION_7
}
