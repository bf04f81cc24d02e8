/*
 * Keeps one inflated chooser layout whose step texts are seeded once in init, and restyles that
 * view on each getChooserView call before returning it. The first LauncherChooser check that
 * returns true picks the branch, in the order isSamsung, isRedmiDevice, isLge, isAlternateDevice,
 * then the default. The "preferred_launcher" flag from AppPreferences then picks the variant. True
 * gives the final_step look: step one hidden, step two centred, a dpToPx(37) top margin and
 * dpToPx(60) bottom padding. False gives almost_done with both steps shown, using 8 and 22.
 * Properties a branch skips keep their earlier values.
 */
package velbelio

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welrovan.android.R

class OptionFiveChooserView private constructor(context: Context) {

    companion object {
        /**
         * Keeps the application context of the first context, so every later call resolves its
         * strings with it.
         */
        private var instance: OptionFiveChooserView? = null

        /**
         * Creates the instance on first use with double-checked locking on the companion, then
         * applies one variant. A missing "preferred_launcher" value reads as false, which selects
         * the almost_done variant.
         */
        @JvmStatic
        fun getChooserView(context: Context): View {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        // Only the application context is stored, so every later call resolves its
                        // strings with it, whatever context is passed in.
                        instance = OptionFiveChooserView(context.applicationContext)
                    }
                }
            }

            val chooserView = instance!!
            // A device for which several checks return true takes only the earliest matching
            // branch.
            if (LauncherChooser.isSamsung()) {
                // VERSION_CODES.N is 24. API 25 and above get the two-variant layout, and API 24
                // and below get the single-step else branch.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    if (AppPreferences.getInstance().preferences.getBoolean("preferred_launcher", false)) {
                        // The margin is written straight into the params object held in
                        // stepTwoLayoutParams, the same object stepTwoText was built with. No
                        // setLayoutParams call is made here.
                        chooserView.stepTwoLayoutParams.topMargin = DensityUtils.dpToPx(37)
                        chooserView.mainContainer.setPadding(
                            0, 0, 0, DensityUtils.dpToPx(60)
                        )

                        chooserView.title.setText(R.string.final_step)
                        // Step one is hidden, and step two carries only the bare tap_always text
                        // without the new_chooser_step_two wrapper. Its visibility is not set in
                        // this variant.
                        chooserView.stepOneText.visibility = View.GONE
                        chooserView.stepTwoText.text = chooserView.context.getString(R.string.tap_always)
                        chooserView.stepTwoText.gravity = Gravity.CENTER
                    } else {
                        chooserView.stepTwoLayoutParams.topMargin = DensityUtils.dpToPx(8)
                        chooserView.mainContainer.setPadding(
                            0, 0, 0, DensityUtils.dpToPx(22)
                        )

                        // Gravity is set back to CENTER_VERTICAL because a preferred variant may
                        // have left CENTER on this shared view.
                        chooserView.stepTwoText.gravity = Gravity.CENTER_VERTICAL
                        chooserView.title.setText(R.string.almost_done)
                        chooserView.stepOneText.visibility = View.VISIBLE
                        chooserView.stepTwoText.visibility = View.VISIBLE
                        // new_chooser_step_two is a format string. Its argument here is
                        // tap_always, matching what init seeded.
                        chooserView.stepTwoText.text = String.format(
                            chooserView.context.getString(R.string.new_chooser_step_two),
                            chooserView.context.getString(R.string.tap_always)
                        )
                    }
                } else {
                    // Older Samsung API levels get one centred instruction: the bare tap_icon text
                    // in step one, with step two gone. Margin, padding and step-one visibility are
                    // not touched here, so they stay as init or an earlier call left them.
                    chooserView.title.setText(R.string.almost_done)
                    chooserView.stepTwoText.visibility = View.GONE
                    chooserView.stepOneText.text = chooserView.context.getString(R.string.tap_icon)
                    chooserView.stepOneText.gravity = Gravity.CENTER
                }
            } else if (LauncherChooser.isRedmiDevice()) {
                if (AppPreferences.getInstance().preferences.getBoolean("preferred_launcher", false)) {
                    chooserView.stepTwoLayoutParams.topMargin = DensityUtils.dpToPx(37)
                    chooserView.mainContainer.setPadding(
                        0, 0, 0, DensityUtils.dpToPx(60)
                    )

                    chooserView.title.setText(R.string.final_step)
                    chooserView.stepTwoText.gravity = Gravity.CENTER
                    chooserView.stepOneText.visibility = View.GONE
                    chooserView.stepTwoText.visibility = View.VISIBLE
                    // The Redmi final step names remember_my_choice instead of tap_always.
                    chooserView.stepTwoText.text = chooserView.context.getString(R.string.remember_my_choice)
                } else {
                    chooserView.stepTwoLayoutParams.topMargin = DensityUtils.dpToPx(8)
                    chooserView.mainContainer.setPadding(
                        0, 0, 0, DensityUtils.dpToPx(22)
                    )

                    // This variant sets no step-two text, so step two shows whatever it last held.
                    // After init that is new_chooser_step_two filled with tap_always. Step one, by
                    // contrast, is replaced with the bare tap_icon text rather than the
                    // new_chooser_step_one wording from init.
                    chooserView.stepTwoText.gravity = Gravity.CENTER_VERTICAL
                    chooserView.title.setText(R.string.almost_done)
                    chooserView.stepOneText.visibility = View.VISIBLE
                    chooserView.stepTwoText.visibility = View.VISIBLE
                    chooserView.stepOneText.text = chooserView.context.getString(R.string.tap_icon)
                }
            } else if (LauncherChooser.isLge()) {
                if (AppPreferences.getInstance().preferences.getBoolean("preferred_launcher", false)) {
                    chooserView.stepTwoLayoutParams.topMargin = DensityUtils.dpToPx(37)
                    chooserView.mainContainer.setPadding(
                        0, 0, 0, DensityUtils.dpToPx(60)
                    )

                    chooserView.title.setText(R.string.final_step)
                    chooserView.stepOneText.visibility = View.GONE
                    chooserView.stepTwoText.visibility = View.VISIBLE
                    chooserView.stepTwoText.gravity = Gravity.CENTER
                    // VERSION_CODES.O_MR1 is 27. API 27 and above ask for tap_always, and API 26
                    // and below ask for use_as_default_app. The non-preferred variant below uses
                    // the same cutoff.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        chooserView.stepTwoText.text = chooserView.context.getString(R.string.tap_always)
                    } else {
                        chooserView.stepTwoText.text = chooserView.context.getString(R.string.use_as_default_app)
                    }
                } else {
                    chooserView.stepTwoLayoutParams.topMargin = DensityUtils.dpToPx(8)
                    chooserView.mainContainer.setPadding(
                        0, 0, 0, DensityUtils.dpToPx(22)
                    )

                    chooserView.title.setText(R.string.almost_done)
                    chooserView.stepTwoText.gravity = Gravity.CENTER_VERTICAL
                    chooserView.stepOneText.visibility = View.VISIBLE
                    chooserView.stepTwoText.visibility = View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        chooserView.stepTwoText.text = String.format(
                            chooserView.context.getString(R.string.new_chooser_step_two),
                            chooserView.context.getString(R.string.tap_always)
                        )
                    } else {
                        chooserView.stepTwoText.text = String.format(
                            chooserView.context.getString(R.string.new_chooser_step_two),
                            chooserView.context.getString(R.string.use_as_default_app)
                        )
                    }
                }
            } else if (LauncherChooser.isAlternateDevice()) {
                // isAlternateDevice gets the same texts and spacing as the default branch. Its
                // preferred variant differs only in leaving step-two visibility unset.
                if (AppPreferences.getInstance().preferences.getBoolean("preferred_launcher", false)) {
                    chooserView.stepTwoLayoutParams.topMargin = DensityUtils.dpToPx(37)
                    chooserView.mainContainer.setPadding(
                        0, 0, 0, DensityUtils.dpToPx(60)
                    )

                    chooserView.title.setText(R.string.final_step)
                    chooserView.stepOneText.visibility = View.GONE
                    chooserView.stepTwoText.text = chooserView.context.getString(R.string.tap_always)
                    chooserView.stepTwoText.gravity = Gravity.CENTER
                } else {
                    chooserView.stepTwoLayoutParams.topMargin = DensityUtils.dpToPx(8)
                    chooserView.mainContainer.setPadding(
                        0, 0, 0, DensityUtils.dpToPx(22)
                    )

                    chooserView.stepTwoText.gravity = Gravity.CENTER_VERTICAL
                    chooserView.title.setText(R.string.almost_done)
                    chooserView.stepOneText.visibility = View.VISIBLE
                    chooserView.stepTwoText.visibility = View.VISIBLE
                    chooserView.stepTwoText.text = String.format(
                        chooserView.context.getString(R.string.new_chooser_step_two),
                        chooserView.context.getString(R.string.tap_always)
                    )
                }
            } else {
                // Fallback for devices where no LauncherChooser check returned true. Both variants
                // set every spacing, gravity, visibility and step-two text value, so its output
                // does not depend on earlier calls except for step one's text.
                if (AppPreferences.getInstance().preferences.getBoolean("preferred_launcher", false)) {
                    chooserView.stepTwoLayoutParams.topMargin = DensityUtils.dpToPx(37)
                    chooserView.mainContainer.setPadding(
                        0, 0, 0, DensityUtils.dpToPx(60)
                    )

                    chooserView.stepTwoText.gravity = Gravity.CENTER
                    chooserView.title.setText(R.string.final_step)
                    chooserView.stepOneText.visibility = View.GONE
                    chooserView.stepTwoText.visibility = View.VISIBLE
                    chooserView.stepTwoText.text = chooserView.context.getString(R.string.tap_always)
                } else {
                    chooserView.stepTwoLayoutParams.topMargin = DensityUtils.dpToPx(8)
                    chooserView.mainContainer.setPadding(
                        0, 0, 0, DensityUtils.dpToPx(22)
                    )

                    chooserView.stepTwoText.gravity = Gravity.CENTER_VERTICAL
                    chooserView.title.setText(R.string.almost_done)
                    chooserView.stepOneText.visibility = View.VISIBLE
                    chooserView.stepTwoText.visibility = View.VISIBLE
                    chooserView.stepTwoText.text = String.format(
                        chooserView.context.getString(R.string.new_chooser_step_two),
                        chooserView.context.getString(R.string.tap_always)
                    )
                }
            }
            // Returns the same View object every time. It was inflated with no parent, so
            // attaching it is up to the caller.
            return instance!!.chooserView
        }
    }

    private val chooserView: View =
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.launcher_option_five_chooser_layout,
            null
        )
    /**
     * The container whose bottom padding switches between dpToPx(60) in preferred variants and
     * dpToPx(22) otherwise.
     */
    private val mainContainer: ConstraintLayout = chooserView.findViewById(R.id.mainContainer)
    private val title: TextView = chooserView.findViewById(R.id.chooser_title)
    private val stepOneText: TextView = chooserView.findViewById(R.id.chooser_step_one_text)
    private val stepTwoText: TextView = chooserView.findViewById(R.id.chooser_step_two_text)
    /**
     * Captured once, so every call edits this one params object. The cast throws
     * ClassCastException during construction if stepTwoText's params are not MarginLayoutParams.
     */
    private val stepTwoLayoutParams: ViewGroup.MarginLayoutParams =
        stepTwoText.layoutParams as ViewGroup.MarginLayoutParams
    private val context: Context = context

    /**
     * Seeds both steps with their new_* formatted texts. getChooserView overwrites step one only
     * in the older Samsung and non-preferred Redmi cases, so elsewhere step one keeps this
     * wording.
     */
    init {
        stepOneText.text = String.format(
            context.getString(R.string.new_chooser_step_one),
            context.getString(R.string.tap_icon)
        )
        stepTwoText.text = String.format(
            context.getString(R.string.new_chooser_step_two),
            context.getString(R.string.tap_always)
        )
    }
}
