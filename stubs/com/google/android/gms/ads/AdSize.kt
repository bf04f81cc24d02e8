// Stands in for the Google Mobile Ads SDK before v20 (play-services-ads), which is not served.
package com.google.android.gms.ads

/**
 * Stand-in for Google Mobile Ads' `AdSize` (play-services-ads before v20, not served): a width and
 * height in dp, where -1 is the full width and -2 the automatic height. Sizes are equal when both
 * numbers are; the text is "WIDTHxHEIGHT". The named sizes are the ones the code asks for.
 */
class AdSize(val width: Int, val height: Int) {
    override fun equals(other: Any?): Boolean =
        other is AdSize && other.width == width && other.height == height

    override fun hashCode(): Int = 31 * width + height

    override fun toString(): String = "${width}x$height"

    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val LARGE_BANNER = AdSize(320, 100)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}
