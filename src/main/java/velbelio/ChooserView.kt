/*
 * Inflates one chooser layout and keeps it for the life of the process. Each getChooserView call
 * rewrites that same view's title, step texts, check drawable and step-two visibility, then
 * returns it. The branch is chosen first by the LauncherChooser checks, in the order isSamsung,
 * isRedmiDevice, isLge, then the default. Inside a branch, the "preferred_launcher" boolean from
 * AppPreferences picks the variant, and the API level decides some of the wording. Because the
 * instance is reused, any property a branch leaves alone keeps whatever value an earlier call gave
 * it.
 */
package velbelio

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.welrovan.android.R

class ChooserView private constructor(context: Context) {

    companion object {
        /**
         * Holds the application context of the first context passed in for as long as the class
         * lives; contexts passed to later calls are ignored.
         */
        private var instance: ChooserView? = null

        /**
         * Creates the instance on first use, then restyles it. A missing "preferred_launcher"
         * value reads as false, which gives the almost_done title and no drawable. A true value
         * gives the final_step title, with green_check drawn on the right side of step one.
         */
        @JvmStatic
        fun getChooserView(context: Context): View {
            // The outer null test skips the lock once the instance exists. The inner test stops
            // two threads that both saw null from each building a view.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        // Only the application context is kept. The context passed by later
                        // callers, such as an Activity, is never stored or used to look up
                        // strings.
                        instance = ChooserView(context.applicationContext)
                    }
                }
            }

            val chooserView = instance!!
            // A device for which several checks return true takes only the first matching branch.
            if (LauncherChooser.isSamsung()) {
                // VERSION_CODES.N is 24, so API 25 and above land here, and API 24 or lower takes
                // the else branch.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    if (AppPreferences.getInstance().preferences.getBoolean("preferred_launcher", false)) {
                        chooserView.title.setText(R.string.final_step)
                        chooserView.stepOneText.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.green_check, 0
                        )
                    } else {
                        chooserView.title.setText(R.string.almost_done)
                        chooserView.stepOneText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                    // chooser_step_one is a format string whose argument is the tap_icon text.
                    // Every branch uses this same pairing.
                    chooserView.stepOneText.text = String.format(
                        chooserView.context.getString(R.string.chooser_step_one),
                        chooserView.context.getString(R.string.tap_icon)
                    )
                    chooserView.stepTwoText.text = ChooserOverlay.highlightQuoted(
                        String.format(
                            chooserView.context.getString(R.string.chooser_step_two),
                            chooserView.context.getString(R.string.tap_always)
                        )
                    )
                    chooserView.stepTwoText.visibility = View.VISIBLE
                } else {
                    // Below the cutoff only step one is shown. This branch sets no compound
                    // drawable, so step one keeps whatever drawable an earlier call left on the
                    // shared view.
                    chooserView.title.setText(R.string.almost_done)
                    chooserView.stepOneText.text = String.format(
                        chooserView.context.getString(R.string.chooser_step_one),
                        chooserView.context.getString(R.string.tap_icon)
                    )
                    chooserView.stepTwoText.visibility = View.GONE
                }
            } else if (LauncherChooser.isRedmiDevice()) {
                if (AppPreferences.getInstance().preferences.getBoolean("preferred_launcher", false)) {
                    chooserView.title.setText(R.string.final_step)
                    chooserView.stepOneText.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.green_check, 0
                    )
                } else {
                    chooserView.title.setText(R.string.almost_done)
                    chooserView.stepOneText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                chooserView.stepOneText.text = String.format(
                    chooserView.context.getString(R.string.chooser_step_one),
                    chooserView.context.getString(R.string.tap_icon)
                )
                // The Redmi wording differs only in the step-two argument: remember_my_choice
                // instead of tap_always.
                chooserView.stepTwoText.text = ChooserOverlay.highlightQuoted(
                    String.format(
                        chooserView.context.getString(R.string.chooser_step_two),
                        chooserView.context.getString(R.string.remember_my_choice)
                    )
                )
                chooserView.stepTwoText.visibility = View.VISIBLE
            } else if (LauncherChooser.isLge()) {
                if (AppPreferences.getInstance().preferences.getBoolean("preferred_launcher", false)) {
                    chooserView.title.setText(R.string.final_step)
                    chooserView.stepOneText.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.green_check, 0
                    )
                } else {
                    chooserView.title.setText(R.string.almost_done)
                    chooserView.stepOneText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                chooserView.stepOneText.text = String.format(
                    chooserView.context.getString(R.string.chooser_step_one),
                    chooserView.context.getString(R.string.tap_icon)
                )
                // VERSION_CODES.O is 26. API 26 or lower asks for use_as_default_app, and API 27
                // and above asks for tap_always.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    chooserView.stepTwoText.text = ChooserOverlay.highlightQuoted(
                        String.format(
                            chooserView.context.getString(R.string.chooser_step_two),
                            chooserView.context.getString(R.string.use_as_default_app)
                        )
                    )
                } else {
                    chooserView.stepTwoText.text = ChooserOverlay.highlightQuoted(
                        String.format(
                            chooserView.context.getString(R.string.chooser_step_two),
                            chooserView.context.getString(R.string.tap_always)
                        )
                    )
                }
                chooserView.stepTwoText.visibility = View.VISIBLE
            } else {
                // Unlike the vendor branches, the default branch shows step two only when the
                // preference is true. Its text is still filled in below, so it is ready whenever
                // it becomes visible.
                if (AppPreferences.getInstance().preferences.getBoolean("preferred_launcher", false)) {
                    chooserView.title.setText(R.string.final_step)
                    chooserView.stepOneText.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.green_check, 0
                    )
                    chooserView.stepTwoText.visibility = View.VISIBLE
                } else {
                    chooserView.title.setText(R.string.almost_done)
                    chooserView.stepTwoText.visibility = View.GONE
                    chooserView.stepOneText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                chooserView.stepOneText.text = String.format(
                    chooserView.context.getString(R.string.chooser_step_one),
                    chooserView.context.getString(R.string.tap_icon)
                )
                chooserView.stepTwoText.text = ChooserOverlay.highlightQuoted(
                    String.format(
                        chooserView.context.getString(R.string.chooser_step_two),
                        chooserView.context.getString(R.string.tap_always)
                    )
                )
            }

            // Returns the same View object every time. It was inflated without a parent, so the
            // caller attaches it.
            return instance!!.chooserView
        }
    }

    /**
     * Inflated with a null root, so the view has no parent and the layout_* attributes on the
     * layout's root are not applied.
     */
    private val chooserView: View = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        .inflate(R.layout.launcher_chooser_layout, null)
    private val title: TextView = chooserView.findViewById(R.id.chooser_title)
    private val stepOneText: TextView = chooserView.findViewById(R.id.chooser_step_one_text)
    private val stepTwoText: TextView = chooserView.findViewById(R.id.chooser_step_two_text)
    /**
     * The application context from the constructor, used for every getString in the companion.
     */
    private val context: Context = context
}
