package velbelio;

// Maps OptionType ordinals to the case numbers of a switch over OptionType.
public final class OptionSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[OptionType.values().length];

    static {
        // Case numbers start at 1. Any constant not listed, such as OPTION_3, keeps 0, which no
        // case uses.
        $EnumSwitchMapping$0[OptionType.OPTION_1.ordinal()] = 1;
        $EnumSwitchMapping$0[OptionType.OPTION_2.ordinal()] = 2;
        $EnumSwitchMapping$0[OptionType.OPTION_4.ordinal()] = 3;
        $EnumSwitchMapping$0[OptionType.OPTION_5.ordinal()] = 4;
        $EnumSwitchMapping$0[OptionType.OPTION_6.ordinal()] = 5;
        $EnumSwitchMapping$0[OptionType.OPTION_7.ordinal()] = 6;
    }
}
