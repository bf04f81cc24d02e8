/*
 * Checks that AppCompatDrawableManager applies AppCompat's tint rules under the light AppCompat
 * theme. The list divider gets a foreground-colour SRC_IN filter at reduced alpha. The
 * coloured-button tint list resolves to the accent colour, with the disabled button colour for the
 * disabled state.
 */
package velbelio

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.NinePatchDrawable
import android.view.ContextThemeWrapper
import androidx.appcompat.R
import androidx.appcompat.widget.ThemeUtils
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The copy's tint rules, run by AppCompat's resource manager, tint the drawables they name. */
@RunWith(RobolectricTestRunner::class)
class AppCompatDrawableManagerTest {

    /**
     * The theme wrapper is needed because the tint colours are resolved from theme attributes such
     * as colorForeground and colorAccent.
     */
    private val context: Context =
        ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_AppCompat_Light)

    @Test
    fun listDividerTakesTheForegroundColourAtSixteenPercent() {
        val divider = AppCompatDrawableManager.getInstance()
            .getDrawable(context, R.drawable.abc_list_divider_mtrl_alpha) as NinePatchDrawable

        val foreground = ThemeUtils.getThemeAttrColor(context, android.R.attr.colorForeground)
        assertEquals(PorterDuffColorFilter(foreground, PorterDuff.Mode.SRC_IN), divider.paint.colorFilter)
        // Sixteen percent of 255 is 40.8, which rounds to the 41 asserted here.
        assertEquals(41, divider.alpha)
    }

    @Test
    fun coloredButtonTintIsTheAccentAndTheDisabledButtonColour() {
        val tint = AppCompatDrawableManager.getInstance().getTintList(context, R.drawable.abc_btn_colored_material)

        val accent = ThemeUtils.getThemeAttrColor(context, R.attr.colorAccent)
        assertEquals(accent, tint.defaultColor)
        // A state set holding the negated state_enabled attribute selects the disabled entry. The
        // 0 is returned only if no entry matches.
        assertEquals(ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal),
            tint.getColorForState(intArrayOf(-android.R.attr.state_enabled), 0))
    }
}
