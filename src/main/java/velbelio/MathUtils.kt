package velbelio

import kotlin.math.roundToInt

/**
 * Rounding half up, as Math.round does.
 */
object MathUtils {
    @JvmStatic fun roundToInt(value: Double): Int = value.roundToInt()

    @JvmStatic fun round(value: Double): Long = Math.round(value)
}
