/*
 * Builds one shared chooser overlay view and reconfigures it on each call. It shows one or two
 * instruction steps, each with a bolded quoted phrase. The first createView call builds the
 * instance from the application context. The property initializers inflate the layout and look up
 * its views, then init fills in the default two-step text and the arrow image. Each call then
 * reuses that same instance and view. It picks a branch from the LauncherChooser checks, the API
 * level and the preferred_launcher preference, and rewrites the title, step visibility, gravity
 * and text before returning the view.
 */
package velbelio

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welrovan.android.R

/**
 * The constructor is private, so instances come only from createView, which keeps the one it
 * builds in instance.
 */
class ChooserOverlay private constructor(private val context: Context) {
    /**
     * Inflated once per instance with no parent view. Every other view field is looked up inside
     * it, so those fields must stay declared after this one, because Kotlin runs property
     * initializers in declaration order.
     */
    val chooserView: View = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as LayoutInflater).inflate(
        R.layout.launcher_option_three_chooser_layout,
        null
    )
    private val mainContainer: RelativeLayout =
        chooserView.findViewById(R.id.mainContainer)
    private val stepsContainer: RelativeLayout =
        chooserView.findViewById(R.id.chooser_steps_container)
    private val titleView: TextView =
        chooserView.findViewById(R.id.chooser_title)
    private val stepOneText: TextView =
        chooserView.findViewById(R.id.chooser_step_one_text)
    private val stepTwoText: TextView =
        chooserView.findViewById(R.id.chooser_step_two_text)

    companion object {
        // Holds the shared overlay and is never cleared in this code. The view, and any setting an
        // earlier call applied to it, carries over into every later createView call.
        private var instance: ChooserOverlay? = null
        // 330 dp converted to pixels by DensityUtils.dpToPx, computed once when the companion is
        // first used.
        private val chooserHeightPx = DensityUtils.dpToPx(330)

        // Bolds the text from just after the first double quote up to the last character.
        internal fun highlightQuoted(s: String): SpannableStringBuilder {
            // Take Tap "Always", which is 12 characters. The first quote is at index 4, so the
            // span runs from 5 to an exclusive end of 11 and bolds Always without either quote.
            // With no quote, indexOf gives -1, so the span starts at 0 and bolds all but the last
            // character. An empty string gives an end of -1 before a start of 0, which setSpan
            // rejects by throwing.
            val builder = SpannableStringBuilder(s)
            val boldSpannable = StyleSpan(Typeface.BOLD)
            builder.setSpan(
                boldSpannable,
                s.indexOf(
                    "\""
                ) + 1,
                s.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return builder
        }

        @JvmStatic
        fun createView(context: Context): View {
            // The check outside the lock skips locking once the instance exists. The second check
            // inside the lock stops two threads that both saw null from each building an overlay.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        // The application context is stored rather than the caller's, so the
                        // long-lived singleton does not keep an Activity or other short-lived
                        // context reachable.
                        instance =
                            ChooserOverlay(
                                context.applicationContext
                            )
                    }
                }
            }
            // Each branch writes only some properties, and whatever it leaves alone keeps its
            // value from init or from the previous call. For example, a container height fixed by
            // one branch is never restored by another.
            instance!!.let {
                // Samsung path. Above API 24 (N), the preference chooses between a centered single
                // final step and the two-step list. At API 24 or below, the height is fixed and
                // the single step asks for tap_icon.
                if (LauncherChooser.isSamsung()) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        // preferred_launcher defaults to false when unset. Every branch that reads
                        // it uses true to select the final_step title and a single-step prompt.
                        if (AppPreferences
                                .getInstance().preferences.getBoolean(
                                "preferred_launcher",
                                false
                            )
                        ) {
                            it.titleView.setText(
                                R.string.final_step
                            )
                            it.stepOneText.visibility =
                                View.GONE
                            // With step one hidden, step two carries the whole instruction, so it
                            // gets the bare tap_always phrase instead of the formatted template.
                            it.stepTwoText.text =
                                highlightQuoted(
                                    it.context.getString(R.string.tap_always)
                                )
                            it.stepTwoText.gravity =
                                Gravity.CENTER
                            it.stepsContainer.gravity = Gravity.CENTER
                        } else {
                            it.titleView.setText(
                                R.string.almost_done
                            )
                            // Step one is made visible again because an earlier call may have
                            // hidden it on this same reused view.
                            it.stepOneText.visibility =
                                View.VISIBLE
                            // The step-two template is formatted with the tap_always string, then
                            // bolded from the result's first double quote.
                            it.stepTwoText.text = highlightQuoted(
                                String.format(
                                    it.context.getString(
                                        R.string.new_chooser_step_two
                                    ),
                                    it.context.getString(R.string.tap_always)
                                )
                            )
                            it.stepTwoText.gravity =
                                Gravity.CENTER_VERTICAL
                            it.stepsContainer.gravity =
                                Gravity.START
                        }
                    } else {
                        // Fixes the container at chooserHeightPx for the single-step layout. Only
                        // this case, the Redmi branch and the final fallback set the height, and
                        // nothing resets it.
                        it.mainContainer.layoutParams.height =
                            chooserHeightPx
                        it.titleView.setText(
                            R.string.almost_done
                        )
                        it.stepOneText.visibility =
                            View.GONE
                        it.stepTwoText.text = highlightQuoted(
                            it.context.getString(R.string.tap_icon)
                        )
                        it.stepTwoText.gravity =
                            Gravity.CENTER
                        it.stepsContainer.gravity = Gravity.CENTER
                    }
                } else if (LauncherChooser.isRedmiDevice()) {
                    // Redmi path: the layout is a centered single step whatever the preference is.
                    // The preference only changes the title and whether the prompt names
                    // remember_my_choice or tap_icon.
                    it.mainContainer.layoutParams.height =
                        chooserHeightPx
                    it.stepOneText.visibility =
                        View.GONE
                    it.stepTwoText.gravity =
                        Gravity.CENTER
                    it.stepsContainer.gravity = Gravity.CENTER
                    if (AppPreferences
                            .getInstance().preferences.getBoolean(
                            "preferred_launcher",
                            false
                        )
                    ) {
                        it.titleView.setText(
                            R.string.final_step
                        )
                        it.stepTwoText.text = highlightQuoted(
                            it.context.getString(R.string.remember_my_choice)
                        )
                    } else {
                        it.titleView.setText(
                            R.string.almost_done
                        )
                        it.stepTwoText.text = highlightQuoted(
                            it.context.getString(R.string.tap_icon)
                        )
                    }
                } else if (LauncherChooser.isLge()) {
                    // LGE path: the preference chooses one or two steps as on Samsung above API
                    // 24. API 27 (O_MR1) or newer highlights tap_always; older versions highlight
                    // use_as_default_app.
                    if (AppPreferences
                            .getInstance().preferences.getBoolean(
                            "preferred_launcher",
                            false
                        )
                    ) {
                        it.titleView.setText(
                            R.string.final_step
                        )
                        it.stepOneText.visibility =
                            View.GONE
                        it.stepTwoText.gravity =
                            Gravity.CENTER
                        it.stepsContainer.gravity = Gravity.CENTER
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            it.stepTwoText.text = highlightQuoted(
                                it.context.getString(R.string.tap_always)
                            )
                        } else {
                            it.stepTwoText.text = highlightQuoted(
                                it.context.getString(R.string.use_as_default_app)
                            )
                        }
                    } else {
                        it.titleView.setText(
                            R.string.almost_done
                        )
                        it.stepOneText.visibility =
                            View.VISIBLE
                        it.stepTwoText.gravity =
                            Gravity.CENTER_VERTICAL
                        it.stepsContainer.gravity =
                            Gravity.START
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            it.stepTwoText.text = highlightQuoted(
                                String.format(
                                    it.context.getString(
                                        R.string.new_chooser_step_two
                                    ),
                                    it.context.getString(R.string.tap_always)
                                )
                            )
                        } else {
                            it.stepTwoText.text = highlightQuoted(
                                String.format(
                                    it.context.getString(
                                        R.string.new_chooser_step_two
                                    ),
                                    it.context.getString(R.string.use_as_default_app)
                                )
                            )
                        }
                    }
                } else if (LauncherChooser.isGenericDevice()) {
                    // On API 29 (Q) or newer, both steps are shown under final_step whatever the
                    // preference is. The gravities are not touched, so they keep the values from
                    // the previous call, or from the layout file on a first call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        it.titleView.setText(
                            R.string.final_step
                        )
                        it.stepOneText.visibility =
                            View.VISIBLE
                        it.stepTwoText.visibility =
                            View.VISIBLE
                        it.stepTwoText.text = highlightQuoted(
                            String.format(
                                it.context.getString(
                                    R.string.new_chooser_step_two
                                ),
                                it.context.getString(R.string.tap_always)
                            )
                        )
                    } else if (AppPreferences
                            .getInstance().preferences.getBoolean(
                            "preferred_launcher",
                            false
                        )
                    ) {
                        it.titleView.setText(
                            R.string.final_step
                        )
                        it.stepOneText.visibility =
                            View.GONE
                        it.stepTwoText.text = highlightQuoted(
                            it.context.getString(R.string.tap_always)
                        )
                        it.stepTwoText.gravity =
                            Gravity.CENTER
                        it.stepsContainer.gravity = Gravity.CENTER
                    } else {
                        it.titleView.setText(
                            R.string.almost_done
                        )
                        it.stepOneText.visibility =
                            View.VISIBLE
                        it.stepTwoText.text = highlightQuoted(
                            String.format(
                                it.context.getString(
                                    R.string.new_chooser_step_two
                                ),
                                it.context.getString(R.string.tap_always)
                            )
                        )
                        it.stepTwoText.gravity =
                            Gravity.CENTER_VERTICAL
                        it.stepsContainer.gravity =
                            Gravity.START
                    }
                } else {
                    // Fallback when no device check matches. It uses the same centered single-step
                    // layout as the Redmi path, but the preferred case asks for tap_always instead
                    // of remember_my_choice.
                    it.mainContainer.layoutParams.height =
                        chooserHeightPx
                    it.stepOneText.visibility =
                        View.GONE
                    it.stepTwoText.gravity =
                        Gravity.CENTER
                    it.stepsContainer.gravity = Gravity.CENTER
                    if (AppPreferences
                            .getInstance().preferences.getBoolean(
                            "preferred_launcher",
                            false
                        )
                    ) {
                        it.titleView.setText(
                            R.string.final_step
                        )
                        it.stepTwoText.text = highlightQuoted(
                            it.context.getString(R.string.tap_always)
                        )
                    } else {
                        it.titleView.setText(
                            R.string.almost_done
                        )
                        it.stepTwoText.text = highlightQuoted(
                            it.context.getString(R.string.tap_icon)
                        )
                    }
                }
            }
            // The same View object is returned on every call, and Android lets a view have only
            // one parent. A caller must therefore detach it from any earlier parent before adding
            // it again.
            return instance!!.chooserView
        }
    }

    /**
     * Runs after the property initializers above, so the looked-up views already exist. Step one's
     * text is set only here, since createView changes its visibility but never its text; the arrow
     * image is also set only here.
     */
    init {
        stepOneText.text = highlightQuoted(
            String.format(
                context.getString(
                    R.string.new_chooser_step_one
                ),
                context.getString(R.string.tap_icon)
            )
        )
        stepTwoText.text = highlightQuoted(
            String.format(
                context.getString(
                    R.string.new_chooser_step_two
                ),
                context.getString(R.string.tap_always)
            )
        )
        (chooserView.findViewById(R.id.iv_chooser_down_arrow) as ImageView).setImageResource(
            R.drawable.chooser_down_arrow_green
        )
    }
}
