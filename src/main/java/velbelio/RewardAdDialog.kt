/*
 * Offers either a rewarded video ad or a premium upgrade in a dialog. onCreate reads the ad unit,
 * reward type and event source from the arguments; onCreateDialog builds the layout and asks
 * RewardAdManager for an ad, revealing the play button once one arrives. Watching goes through
 * rewardCallback: if a reward was earned, closing the ad enables that reward type, schedules or
 * cancels a RewardReclaimWorker depending on remote config, and broadcasts ACTION_REWARD_CLAIMED;
 * otherwise another ad is requested. appCompatActivity must be set in onAttach before
 * onCreateDialog runs.
 */
package velbelio

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.android.billing.R
import com.android.billing.reward.worker.RewardReclaimWorker
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Calendar
import java.util.concurrent.TimeUnit
import velbelio.RewardAdManager.RewardedAdListener

class RewardAdDialog : DialogFragment() {

    companion object {

    }

    /**
     * Assigned in onAttach only when the host is an AppCompatActivity; since it is lateinit, any
     * other host makes onCreateDialog throw.
     */
    private lateinit var appCompatActivity: AppCompatActivity
    /**
     * Stays null until RewardAdManager reports a loaded ad, so watch clicks before then do
     * nothing.
     */
    private var rewardedAd: RewardedAd? = null
    private var rewardAdType: RewardType? = null
    private lateinit var playButton: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var closeButton: ImageView
    /**
     * Set by onUserEarnedReward and checked in onRewardedAdClosed to tell a completed view from an
     * early close; cleared once the reward is handled.
     */
    private var rewardItem: RewardItem? = null
    /**
     * Analytics events are logged only when a source was passed, and the premium click depends on
     * it to dismiss and open the premium screen.
     */
    private var eventSource: String? = null
    private var adUnitId: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppCompatActivity) {
            appCompatActivity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = getArguments()
        // Calling toString() on a null String gives the text "null", so a missing argument becomes
        // that text rather than null.
        adUnitId = arguments?.getString("ad_unit_id").toString()
        // A missing "from_action" key reads as 0 from getInt, and that 0 is what reaches
        // RewardType.fromValue.
        rewardAdType = RewardType.fromValue(arguments?.getInt("from_action"))
        eventSource = arguments?.getString("event_source")
        eventSource?.let {
            val event = AnalyticsEvent.create("rewarded_ads_screen_shown").put("search_src", it)
            Analytics.log(event)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is built on the host activity with the custom layout; findViewById results
        // are force-unwrapped, so the layout must contain all five views.
        val dialog = Dialog(appCompatActivity)
        dialog.setContentView(R.layout.fragment_rewardad)

        val watchAdLayout = dialog.findViewById<ConstraintLayout>(R.id.watch_ad_layout)!!
        val buyPremiumLayout = dialog.findViewById<ConstraintLayout>(R.id.buy_premium_layout)!!
        playButton = dialog.findViewById(R.id.iv_play)!!
        progressBar = dialog.findViewById(R.id.progress_bar)!!
        closeButton = dialog.findViewById(R.id.iv_close)!!

        // When the ad arrives, the spinner is replaced by the play button; until then
        // showRewardedAd has nothing to show.
        RewardAdManager.loadRewardedAdWithCallback(appCompatActivity, adUnitId, object : RewardedAdListener {
            override fun onAdReady(rewardedAd: RewardedAd?) {
                this@RewardAdDialog.rewardedAd = rewardedAd
                playButton.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }
        })

        watchAdLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                eventSource?.let {
                    val event = AnalyticsEvent.create("rewarded_ads_click").put("search_src", it)
                    Analytics.log(event)
                }
                showRewardedAd()
            }
        })
        buyPremiumLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                eventSource?.let {
                    val event = AnalyticsEvent.create("rewarded_ads_premium_click").put("search_src", it)
                    Analytics.log(event)
                    // Dismissing and opening the premium screen happen only when an event source
                    // is present.
                    dismiss()
                    openPremiumScreen(it)
                }
            }
        })
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is the screen width minus 40 dp; for example, 1080 px at density 3.0 gives 1080 −
        // 120 = 960 px. Height wraps the content.
        dialog.getWindow()!!.setLayout(Resources.getSystem().displayMetrics.widthPixels - (Resources.getSystem().displayMetrics.density * 40).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    /**
     * Shared by every show call; its close handler also dismisses this dialog, whatever the
     * outcome.
     */
    private val rewardCallback = object : RewardedAdCallback() {
        override fun onRewardedAdFailedToShow(errorCode: Int) {
            super.onRewardedAdFailedToShow(errorCode)
        }

        override fun onRewardedAdOpened() {
            super.onRewardedAdOpened()
        }

        override fun onUserEarnedReward(reward: RewardItem) {
            // Recorded here and acted on later in onRewardedAdClosed, after the ad is gone.
            rewardItem = reward
            eventSource?.let {
                val event = AnalyticsEvent.create("rewarded_ads_complete").put(
                    "search_src",
                    it
                )
                Analytics.log(event)
            }
        }

        override fun onRewardedAdClosed() {
            super.onRewardedAdClosed()
            if (rewardItem != null) {
                rewardAdType?.let {
                    // Enabling happens whether or not remote config allows the reclaim job to be
                    // scheduled.
                    RewardAdEligibility.enable(it)
                    val context: Context = appCompatActivity
                    val fromAction = it.value
                    // Schedules taking the reward back once its duration has passed
                    if (FirebaseRemoteConfig.getInstance().getBoolean("rewarded_ads_enable")) {
                        val currentDate = Calendar.getInstance()
                        val dueDate = Calendar.getInstance()
                        // Example: a type with durationHours 24 moves dueDate 24 hours ahead,
                        // giving a delay of 86,400,000 ms.
                        dueDate.add(Calendar.HOUR, RewardType.fromValue(fromAction).durationHours)
                        val delay = dueDate.timeInMillis - currentDate.timeInMillis
                        val data = Data.Builder()
                        data.putInt("from_action", fromAction)
                        val request = OneTimeWorkRequest.Builder(RewardReclaimWorker::class.java)
                            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                            .addTag("##RewardReclaimWorker##")
                            .setInputData(data.build())
                            .build()
                        // REPLACE means a new reward restarts the countdown, dropping any pending
                        // reclaim queued under the same unique name.
                        WorkManager.getInstance(context)
                            .enqueueUniqueWork("##RewardReclaimWorker##", ExistingWorkPolicy.REPLACE, request)
                    } else {
                        // With the remote flag off, any pending reclaim job is cancelled instead.
                        WorkManager.getInstance(context).cancelUniqueWork("##RewardReclaimWorker##")
                    }
                }
                sendRewardClaimed()
                rewardItem = null
            } else {
                // No reward was earned, so a new ad is requested from RewardAdManager for a later
                // attempt.
                RewardAdManager.loadRewardedAd(appCompatActivity, adUnitId)
            }
            // Runs on both paths, so the dialog always closes once the ad closes.
            dismiss()
        }
    }

    private fun showRewardedAd() {
        // Nothing is shown while the activity is finishing or the ad is absent or not loaded.
        if (!appCompatActivity.isFinishing) {
            rewardedAd?.let {
                if (it.isLoaded) {
                    it.show(appCompatActivity, rewardCallback, true)
                }
            }
        }
    }

    private fun openPremiumScreen(fromScreen: String) {
        // Runs only when remote config enables premium; the implicit intent targets the action
        // "<package>.action_billing_screen", and any exception raised by the launch is caught
        // without further action.
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_premium_feature")) {
            try {
                val intent = Intent()
                intent.putExtra("from_screen", fromScreen)
                intent.setAction(context?.packageName + ".action_billing_screen")
                activity?.startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * A local broadcast stays inside the app process; receivers read the reward type's value from
     * the "from_action" extra.
     */
    private fun sendRewardClaimed() {
        LocalBroadcastManager.getInstance(appCompatActivity)
            .sendBroadcast(
                Intent("ACTION_REWARD_CLAIMED")
                    .putExtra("from_action", rewardAdType?.value)
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
