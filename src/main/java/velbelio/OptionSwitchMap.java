package velbelio;

// Maps BillingUiVariant ordinals to the case numbers of a switch over BillingUiVariant (the
// branches of PaymentUiProvider's paywall pick, in their order).
public final class OptionSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[BillingUiVariant.values().length];

    static {
        // Case numbers start at 1. A constant not listed would keep 0, which no case uses; code 3
        // has no variant (fromCode gives OPTION_1 for it).
        $EnumSwitchMapping$0[BillingUiVariant.OPTION_1.ordinal()] = 1;
        $EnumSwitchMapping$0[BillingUiVariant.OPTION_2.ordinal()] = 2;
        $EnumSwitchMapping$0[BillingUiVariant.OPTION_4.ordinal()] = 3;
        $EnumSwitchMapping$0[BillingUiVariant.OPTION_5.ordinal()] = 4;
        $EnumSwitchMapping$0[BillingUiVariant.OPTION_6.ordinal()] = 5;
        $EnumSwitchMapping$0[BillingUiVariant.OPTION_7.ordinal()] = 6;
    }
}
