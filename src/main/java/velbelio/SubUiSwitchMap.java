/*
 * Holds two identical lookup tables from SubUiOption ordinal to case number 1, 2 or 3, both built
 * once when the class loads. Any constant not set in the block maps to 0, the int array default.
 */
package velbelio;

// Maps SubUiOption ordinals to the case numbers of switches over SubUiOption.
public final class SubUiSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[SubUiOption.values().length];
    public static final int[] $SwitchMap$velbelio$SubUiOption;

    static {
        $EnumSwitchMapping$0[SubUiOption.SUB_UI_OPTION_DEFAULT.ordinal()] = 1;
        $EnumSwitchMapping$0[SubUiOption.SUB_UI_OPTION_MONTHLY.ordinal()] = 2;
        $EnumSwitchMapping$0[SubUiOption.SUB_UI_OPTION_YEARLY.ordinal()] = 3;
        $SwitchMap$velbelio$SubUiOption = new int[SubUiOption.values().length];
        $SwitchMap$velbelio$SubUiOption[SubUiOption.SUB_UI_OPTION_DEFAULT.ordinal()] = 1;
        $SwitchMap$velbelio$SubUiOption[SubUiOption.SUB_UI_OPTION_MONTHLY.ordinal()] = 2;
        $SwitchMap$velbelio$SubUiOption[SubUiOption.SUB_UI_OPTION_YEARLY.ordinal()] = 3;
    }
}
