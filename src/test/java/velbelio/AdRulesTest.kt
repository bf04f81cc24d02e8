/*
 * Checks two reward rules through the real dialog flow under Robolectric. An ad closed before its
 * end pays nothing and queues no reclaim. An ad watched with the remote config this test leaves in
 * place keeps its reward, even when a reclaim worker runs afterwards. The watch helper opens the
 * reward dialog, catches the loaded ad through a listener and taps the Watch view. Each step then
 * finishes or closes that ad and idles the main looper so the callbacks run.
 */
package velbelio

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import com.android.billing.reward.worker.RewardReclaimWorker
import com.google.android.gms.ads.rewarded.RewardedAd
import com.welrovan.android.Screens
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velbelio.NewsTestSupport.remoteConfig

/** The rules the ad placements and the rewarded forecast rest on. */
@RunWith(RobolectricTestRunner::class)
class AdRulesTest {

    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val type = RewardType.ADDITIONAL_FORECAST_REWARD

    @After
    fun tearDown() {
        // Without this, the reward granted in the second step would stay enabled for the next test
        // in the same process.
        RewardAdEligibility.disable(type)
        remoteConfig(emptyMap())
    }

    /**
     * Runs every task posted to Robolectric's main looper. Dialog showing, ad callbacks and reward
     * handling only happen during these calls.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Reads the entries under the unique-work name used for reclaims, so an empty list means no
     * reclaim was enqueued. get() blocks on the future.
     */
    private fun reclaimWork() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("##RewardReclaimWorker##").get()

    /** Opens the reward dialog and taps Watch; the ad being shown. */
    private fun watch(activity: AppCompatActivity): RewardedAd {
        RewardAdManager.showRewardDialog(activity, type.adUnitId, type, "additional_24hr_forecast")
        idle()
        // The listener stores whatever ad the manager hands over. The ad!! at the end throws if
        // the listener has not run by the time watch returns.
        var ad: RewardedAd? = null
        RewardAdManager.loadRewardedAdWithCallback(activity, type.adUnitId, object : RewardAdManager.RewardedAdListener {
            override fun onAdReady(loaded: RewardedAd?) { ad = loaded }
        })
        // Looks the dialog up by its fragment tag. The cast fails if something else was added
        // under that tag.
        val dialog = activity.supportFragmentManager.findFragmentByTag("##RewardDialogFragment##") as RewardAdDialog
        // Clicking the Watch layout is what shows the ad. The idle() after it lets the show
        // callbacks run before the caller finishes or closes the ad.
        dialog.dialog!!.findViewById<View>(com.android.billing.R.id.watch_ad_layout)!!.performClick()
        idle()
        return ad!!
    }

    @Test
    fun aRewardIsPaidOnlyForAWatchedAdAndKeptWhileRewardedAdsAreOff() {
        // The synchronous executor runs enqueued work at once, so reclaimWork() reflects any
        // enqueue made during the ad callbacks.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val activity = screens.build(AppCompatActivity::class.java).setup().get()

        // Closed before the end: no reward, nothing to take back, and the next ad is loading.
        val skipped = watch(activity)
        assertTrue(skipped.closeForTest())
        idle()
        // A reward that is not available and an empty reclaim list together show nothing was
        // granted, so there is nothing to take back.
        assertFalse(RewardAdManager.isRewardAvailable(type))
        assertTrue(reclaimWork().isEmpty())

        // Watched with rewarded ads off (remote config): the reward stays, no reclaim is queued...
        val watched = watch(activity)
        // Finishes first so the reward is earned, then closes. Because && stops at the first
        // false, the close is only tried after a successful finish.
        assertTrue(watched.finishWatchingForTest() && watched.closeForTest())
        idle()
        assertTrue(RewardAdManager.isRewardAvailable(type))
        assertTrue(reclaimWork().isEmpty())
        // ...and a reclaim left from before takes nothing back.
        val worker = TestListenableWorkerBuilder<RewardReclaimWorker>(app).setInputData(workDataOf("from_action" to type.value)).build()
        // runBlocking drives the suspend doWork. The rule is that it succeeds and the reward stays
        // available afterwards.
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        assertTrue(RewardAdManager.isRewardAvailable(type))
    }
}
