package velbelio;

/**
 * Each value from 1 to 12 is used exactly once, and position holds 10.
 */
public final class BR {
    public static final int
            viewTypeFive = 5,
            viewTypeSix = 6,
            viewTypeSeven = 7,
            viewTypeEight = 8,
            viewTypeNine = 9,
            viewTypeEleven = 11,
            viewTypeTwelve = 12,
            viewTypeOne = 1,
            viewTypeTwo = 2,
            viewTypeThree = 3,
            viewTypeFour = 4,
            position = 10;
}
