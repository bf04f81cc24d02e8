/*
 * Maps an integer index to one of eight fixed chip colors, parsing hex strings into Android color
 * ints and wrapping larger indices. A second list of eight color resource ids is filled in the
 * same static initializer.
 */
package velbelio;

import android.graphics.Color;

import com.welrovan.android.R;

import java.util.ArrayList;
import java.util.List;

public final class ChipColors
{
    private static List<String> mColorCodes;
    private static List<Integer> colorResIds;
    
    /**
     * Indices at or past the list size wrap by modulo: with eight colors, index 10 gives 10 % 8 =
     * 2, the third entry. Smaller indices are used as given, so the index must not be negative.
     */
    public static int getColorFor(final int index) {
        int wrappedIndex = index;
        if (index >= ChipColors.mColorCodes.size()) {
            wrappedIndex = index % ChipColors.mColorCodes.size();
        }
        return Color.parseColor(ChipColors.mColorCodes.get(wrappedIndex));
    }
    
    static {
        ChipColors.mColorCodes = new ArrayList<String>() {
            {
                this.add("#df4d3a");
                this.add("#ffa62c");
                this.add("#00a059");
                this.add("#4084f5");
                this.add("#00adf4");
                this.add("#f27c27");
                this.add("#00bea4");
                this.add("#4b5dae");
            }
        };
        colorResIds = new ArrayList<Integer>() {
            {
                this.add(R.color.chip_color_1);
                this.add(R.color.chip_color_2);
                this.add(R.color.chip_color_3);
                this.add(R.color.chip_color_4);
                this.add(R.color.chip_color_5);
                this.add(R.color.chip_color_6);
                this.add(R.color.chip_color_7);
                this.add(R.color.chip_color_8);
            }
        };
    }
}
