/*
 * Lists the billing screen variants, each with the numeric code stored in remote config and a
 * string key.
 */
package velbelio

enum class BillingUiVariant(val code: Int, val key: String) {
    OPTION_1(1, "option-1"),
    OPTION_2(2, "option-2"),
    OPTION_4(4, "option-4"),
    OPTION_5(5, "option-5"),
    OPTION_6(6, "option-6"),
    OPTION_7(7, "option-7");

    companion object {
        /**
         * Codes with no matching entry, such as 0 or 9, resolve to OPTION_1.
         */
        fun fromCode(code: Int): BillingUiVariant {
            return when (code) {
                OPTION_1.code -> OPTION_1
                OPTION_2.code -> OPTION_2
                OPTION_4.code -> OPTION_4
                OPTION_5.code -> OPTION_5
                OPTION_6.code -> OPTION_6
                OPTION_7.code -> OPTION_7
                else -> OPTION_1
            }
        }
    }
}
