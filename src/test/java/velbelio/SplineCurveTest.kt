/*
 * Checks SplineCurve's piecewise-linear interpolation, clamping and slope through the CurveFit
 * getters.
 */
package velbelio

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The piecewise-linear curve, read through ConstraintLayout's CurveFit members. */
class SplineCurveTest {

    private val curve = SplineCurve(doubleArrayOf(0.0, 2.0), arrayOf(doubleArrayOf(10.0, 100.0), doubleArrayOf(20.0, 300.0)))

    @Test
    fun interpolatesEachColumnBetweenKnotsAndClampsOutside() {
        val values = DoubleArray(2)
        curve.getPos(0.5, values)

        // At t = 0.5, a quarter of the way from knot 0 to knot 2: 10 + 0.25·10 = 12.5 and 100 +
        // 0.25·200 = 150; the slope of column 1 is (300−100)/2 = 100.
        assertArrayEquals(doubleArrayOf(12.5, 150.0), values, 1e-9)
        assertEquals(150.0, curve.getPos(0.5, 1), 1e-9)
        assertEquals(10.0, curve.getPos(-1.0, 0), 1e-9)
        assertEquals(300.0, curve.getPos(3.0, 1), 1e-9)
        assertEquals(100.0, curve.getSlope(1.0, 1), 1e-9)
    }
}
