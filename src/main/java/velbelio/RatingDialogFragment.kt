/*
 * Bottom-sheet dialog that takes the user from rating the app to either writing feedback or going
 * to the Play Store. A view model created in onViewCreated holds the action queue. The click
 * handler enqueues actions, and FeedbackStateObserver stores each one in currentAction and swaps
 * the visible layout. onClick then reads currentAction to decide what the next button does, so
 * each step runs as click, enqueue, observe, then the next click. RatingChangeListener writes the
 * star count into rating, and the next button does nothing while that is 0.
 */
package velbelio

import velbelio.AnalyticsEvent.AnalyticsEventFactory
import velbelio.InAppActionDispatcher.InAppAction

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.R
import com.welrovan.android.inappreview.InAppReview
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class RatingDialogFragment : InAppBottomSheetDialog<FeedbackBindingBase>(), View.OnClickListener {
    private lateinit var viewModel: InAppActionDispatcher
    internal var slideInAnimation: Animation? = null
    internal var slideOutAnimation: Animation? = null
    /**
     * Whole-star rating set by RatingChangeListener; 0 means no star has been chosen yet.
     */
    internal var rating = 0
    /**
     * The visible step: 1 rating, 2 feedback, 3 Play Store, 4 thank you. It is sent as strvalue
     * when skip is pressed.
     */
    private var screen = 0
    /**
     * Origin taken from the "eventsrc" argument and attached to each analytics event logged here;
     * it stays empty without that argument.
     */
    private var eventSource: String = ""
    /**
     * Starts at ACTION_RATING so the first next click handles the rating screen; after that only
     * FeedbackStateObserver changes it.
     */
    internal var currentAction: InAppAction = InAppAction.ACTION_RATING
    /**
     * Timestamp format for saved reviews, ending in the zone offset as Z writes it, such as +0000.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())

    override fun onStart() {
        super.onStart()
        // On API 26 and later this adds the light navigation bar flag to the dialog's decor view,
        // keeping its existing flags by or-ing them in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog?.window?.decorView?.run {
                systemUiVisibility = systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the queue lives as long as the dialog.
        viewModel = ViewModelProvider(this)[InAppActionDispatcher::class.java]
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
        // The 200 ms offset lets the outgoing layout start leaving before the incoming one enters.
        slideInAnimation?.startOffset = 200L
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom)
        arguments?.getString("eventsrc")?.let {
            eventSource = it
        }
        // Observed with the view's lifecycle, so screen changes stop once the view is destroyed.
        viewModel.actionQueue.observe(viewLifecycleOwner, FeedbackStateObserver(this))
        // Initial state: the rating screen is shown and the next button reads submit feedback.
        screen = 1
        requireView().findViewById<AppCompatTextView>(R.id.action_next).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.action_next).text =
            getString(R.string.submit_feedback)
        requireView().findViewById<View>(R.id.rating_layout).findViewById<AppCompatRatingBar>(R.id.rating_bar).onRatingBarChangeListener =
            RatingChangeListener(this)
        requireView().findViewById<View>(R.id.rating_layout).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.action_next).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.action_skip).setOnClickListener(this)
        AnalyticsEventFactory.create("ratings_flow_start")
            .put("eventsrc", eventSource)
            .also(Analytics::log)
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.weatherport.android.R.id.action_next -> {
                // Next does nothing until a star is chosen, and this return also skips the
                // keyboard hiding at the end.
                if (rating == 0) {
                    return
                }
                when (currentAction) {
                    InAppAction.ACTION_RATING_SUBMISSION -> {
                        val feedback = requireView().findViewById<View>(R.id.feedback_layout)
                            .findViewById<AppCompatEditText>(R.id.et_feedback)
                            .text.toString()
                        // Empty feedback only shows a toast, and the feedback screen stays.
                        if (feedback.isEmpty()) {
                            Toast.makeText(
                                context,
                                "Please enter feedback",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            val feedbackText = feedback
                            val preferences = AppPreferences.getInstance().preferences
                            val uniqueUserId = preferences.getString("unique_user_id", null)
                            // The review is saved only when a stored user id exists. In either
                            // case the dialog moves on to the thank-you screen.
                            if (uniqueUserId != null && feedbackText.isNotEmpty() && rating != 0) {
                                val timestamp: String = dateFormat.format(Date())
                                val inAppReview =
                                    InAppReview(uniqueUserId, rating, feedbackText, timestamp)
                                // The save is launched in the view model's scope before the
                                // thank-you action is enqueued.
                                viewModel.viewModelScope.launch {
                                    submitReviewSuspend(inAppReview, eventSource)
                                }
                            }
                            viewModel.enqueueAction(InAppAction.ACTION_FEEDBACK_SUBMISSION)
                        }
                    }

                    InAppAction.ACTION_FEEDBACK_SUBMISSION -> navigateHome()
                    InAppAction.ACTION_RATING -> {
                        // With a threshold of 4, a rating of 4 or 5 goes to the Play Store screen
                        // and a rating of 1 to 3 goes to the feedback screen. An unset key reads
                        // as 0, which sends every non-zero rating to the Play Store.
                        if (rating >= FirebaseRemoteConfig.getInstance()
                                .getLong("minimum_rating_to_navigate_to_play_store")
                        ) {
                            viewModel.enqueueAction(InAppAction.ACTION_RATE_ON_PLAY_STORE)
                        } else {
                            viewModel.enqueueAction(InAppAction.ACTION_RATING_SUBMISSION)
                        }
                        // On both branches the rating is broadcast, marked as recorded in
                        // preferences and logged with its value.
                        activity?.sendBroadcast(Intent("action_rating_review_submit"))
                        AppPreferences.getInstance().preferences.putBoolean(
                            "is_in_app_review_recorded",
                            true
                        )
                        AnalyticsEventFactory.create("rating_recorded")
                            .put("strvalue", rating)
                            .put("eventsrc", eventSource)
                            .also(Analytics::log)
                    }

                    InAppAction.ACTION_RATE_ON_PLAY_STORE -> {
                        // The market URI opens the store app; if no app handles it, the web page
                        // for the same listing is opened instead.
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    "market://details?id=com.weatherport.android".toUri()
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    "https://play.google.com/store/apps/details?id=com.weatherport.android".toUri()
                                )
                            )
                        }
                        val eventFactory =
                            AnalyticsEventFactory.create("forward_to_playstore")
                                .put("eventsrc", eventSource)
                        Analytics.log(eventFactory)
                        dismiss()
                    }

                    else -> {}
                }
            }

            // Skip leaves the dialog from any screen and logs which step it was on.
            com.weatherport.android.R.id.action_skip -> {
                navigateHome()
                AnalyticsEventFactory.create("skip_button_pressed")
                    .put("strvalue", screen)
                    .put("eventsrc", eventSource)
                    .also(Analytics::log)
            }
        }
        // Reached after each click except the early return above, so the keyboard opened by the
        // feedback field is closed.
        val inputMethodManager =
            v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    /**
     * Sends a VIEW intent for a URI built from a fixed scheme and authority, then closes the
     * dialog. Skip uses it, and so does next on the thank-you screen.
     */
    private fun navigateHome() {
        startActivity(
            Intent(Intent.ACTION_VIEW).setData(
                Uri.Builder().scheme("weatherport").authority("minusone").build()
            )
        )
        dismiss()
    }

    /**
     * Called by FeedbackStateObserver before the layouts swap. On this last step next leads home
     * and skip is hidden.
     */
    fun showThankYouScreen() {
        screen = 4
        requireView().findViewById<AppCompatTextView>(R.id.title).text =
            getString(R.string.feedback_title_2)
        requireView().findViewById<AppCompatTextView>(R.id.action_next).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.action_next).text =
            getString(R.string.go_to_home)
        requireView().findViewById<AppCompatTextView>(R.id.action_skip).visibility = View.GONE
    }

    /**
     * Step 2: next becomes submit, and its click reads the feedback text.
     */
    fun showFeedbackScreen() {
        screen = 2
        requireView().findViewById<AppCompatTextView>(R.id.action_next).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.title).text =
            getString(R.string.feedback_title_2)
        requireView().findViewById<AppCompatTextView>(R.id.action_next).text =
            getString(R.string.submit)
    }

    /**
     * Step 3: next now opens the store listing and then closes the dialog.
     */
    fun showPlayStoreScreen() {
        screen = 3
        requireView().findViewById<AppCompatTextView>(R.id.action_next).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.title).text =
            getString(R.string.feedback_title_4)
        requireView().findViewById<AppCompatTextView>(R.id.action_next).text =
            getString(R.string.leave_us_play_store_rating)
    }

    companion object
}
