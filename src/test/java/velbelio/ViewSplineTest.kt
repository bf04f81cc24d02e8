package velbelio

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A spline's value is its base plus the wave at t times its amplitude, set on the view. */
@RunWith(RobolectricTestRunner::class)
class ViewSplineTest {

    private val view = View(ApplicationProvider.getApplicationContext<Context>())

    @Test
    fun oneKeyGivesBasePlusWaveTimesAmplitude() {
        // One key at frame 50: base (period) 2, amplitude (shape) 3, and a wave of 3 cycles over
        // the run once its periods are scaled, so a quarter cycle lies at t = 1/12.
        val spline = ViewSpline.TranslationXSet()
        spline.addKey(50, 0, 0, 1f, 2f, 3f, null)
        spline.setup(1f)

        assertEquals(2f, spline.getValue(0f), 1e-4f)
        spline.setProperty(view, 1f / 12)
        assertEquals(5f, view.translationX, 1e-4f)
    }

    @Test
    fun twoKeysInterpolateTheAmplitude() {
        // Amplitude 1 at the start and 3 at the end, so 1.25 at t = 1/8, where the wave (2 cycles)
        // is at its top.
        val spline = ViewSpline.AlphaSet()
        spline.addKey(100, 0, 0, 1f, 0f, 3f, null)
        spline.addKey(0, 0, 0, 1f, 0f, 1f, null)
        spline.setup(1f)

        spline.setProperty(view, 0.125f)
        assertEquals(1.25f, view.alpha, 1e-4f)
    }
}
