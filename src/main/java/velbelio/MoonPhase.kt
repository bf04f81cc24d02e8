/*
 * Maps a phase fraction onto the string and drawable resources of eight phases. Both public
 * lookups turn the fraction into an index with the private phaseIndex and then match it against
 * each entry's index, returning null when no entry has that index.
 */
package velbelio

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.welrovan.android.myweather.R

/**
 * Types of Moon phases.
 *
 * The phase is a fraction where 0.0 is New Moon, 0.25 is First Quarter, 0.5 is Full Moon,
 * 0.75 is Third Quarter and 1.0 is New Moon again. It is mapped to one of the eight phases in steps of 0.125.
 */
enum class MoonPhase(val index: Int, @StringRes val nameResId: Int, @DrawableRes val iconResId: Int) {
  NEW_MOON(0, R.string.new_moon, R.drawable.new_moon),
  WAXING_CRESCENT(1, R.string.waxing_crescent, R.drawable.waxing_crescent),
  FIRST_QUARTER(2, R.string.first_quarter, R.drawable.first_quarter),
  WAXING_GIBBOUS(3, R.string.waxing_gibbous, R.drawable.waxing_gibbous),
  FULL_MOON(4, R.string.full_moon, R.drawable.full_moon),
  WANING_GIBBOUS(5, R.string.waning_gibbous, R.drawable.waning_gibbous),
  LAST_QUARTER(6, R.string.last_quarter, R.drawable.third_quarter),
  WANING_CRESCENT(7, R.string.waning_crescent, R.drawable.waning_crescent);

  companion object {
    /**
     * Example: 0.3 / 0.125 = 2.4, which rounds to 2 and gives FIRST_QUARTER's drawable.
     */
    fun iconForPhase(phasePct: Double): Int? {
      val phaseIndex = phaseIndex(phasePct)
      return when {
        phaseIndex == NEW_MOON.index -> NEW_MOON.iconResId
        phaseIndex == WAXING_CRESCENT.index -> WAXING_CRESCENT.iconResId
        phaseIndex == FIRST_QUARTER.index -> FIRST_QUARTER.iconResId
        phaseIndex == WAXING_GIBBOUS.index -> WAXING_GIBBOUS.iconResId
        phaseIndex == FULL_MOON.index -> FULL_MOON.iconResId
        phaseIndex == WANING_GIBBOUS.index -> WANING_GIBBOUS.iconResId
        phaseIndex == LAST_QUARTER.index -> LAST_QUARTER.iconResId
        phaseIndex == WANING_CRESCENT.index -> WANING_CRESCENT.iconResId
        else -> null
      }
    }

    /**
     * Uses the same index as iconForPhase, so the name and the icon for one fraction always belong
     * to the same phase.
     */
    fun nameForPhase(phasePct: Double): Int? {
      phaseIndex(phasePct)
      val phaseIndex = phaseIndex(phasePct)
      return when {
        phaseIndex == NEW_MOON.index -> NEW_MOON.nameResId
        phaseIndex == WAXING_CRESCENT.index -> WAXING_CRESCENT.nameResId
        phaseIndex == FIRST_QUARTER.index -> FIRST_QUARTER.nameResId
        phaseIndex == WAXING_GIBBOUS.index -> WAXING_GIBBOUS.nameResId
        phaseIndex == FULL_MOON.index -> FULL_MOON.nameResId
        phaseIndex == WANING_GIBBOUS.index -> WANING_GIBBOUS.nameResId
        phaseIndex == LAST_QUARTER.index -> LAST_QUARTER.nameResId
        phaseIndex == WANING_CRESCENT.index -> WANING_CRESCENT.nameResId
        else -> null
      }
    }

    /**
     * One step of 0.125 is an eighth of a cycle. % 8 folds 1.0 (index 8) back to 0, New Moon.
     * Kotlin's % keeps the sign of the dividend, so a negative fraction such as -0.5 gives -4,
     * which matches no entry and makes both lookups return null.
     */
    private fun phaseIndex(phasePct: Double) = MathUtils.roundToInt(phasePct / 0.125) % 8
  }
}
