/*
 * Wraps an AdSize as a value: equality, hashing and text all go to the wrapped size, so instances
 * with equal sizes compare equal. Constants give common width-height pairs, and FLUID_SIZE passes
 * -1 and -2 to AdSize.
 */
package velbelio;

import com.google.android.gms.ads.AdSize;

@Deprecated
public final class BannerSize {
    public static final BannerSize FLUID_SIZE = new BannerSize(-1, -2);

    public static final BannerSize BANNER_320X50 = new BannerSize(320, 50);

    public static final BannerSize MEDIUM_RECTANGLE = new BannerSize(300, 250);

    public static final BannerSize FULL_BANNER_468X60 = new BannerSize(468, 60);

    public static final BannerSize LEADERBOARD_728X90 = new BannerSize(728, 90);

    public static final BannerSize WIDE_SKYSCRAPER = new BannerSize(160, 600);

    public final AdSize adSize;

    public BannerSize(AdSize adSize) {
        this.adSize = adSize;
    }

    private BannerSize(int i, int i2) {
        this(new AdSize(i, i2));
    }

    @Override
    public final boolean equals(Object obj) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(obj instanceof BannerSize)) {
            return false;
        }
        BannerSize other = (BannerSize) obj;
        return this.adSize.equals(other.adSize);
    }

    @Override
    public final int hashCode() {
        return this.adSize.hashCode();
    }

    @Override
    public final String toString() {
        return this.adSize.toString();
    }
}
