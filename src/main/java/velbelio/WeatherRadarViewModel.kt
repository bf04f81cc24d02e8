/*
 * Runs the live radar's layer timeline on a countdown whose length and step come from Remote
 * Config. Each tick posts the current radarVisible value, the end of a run posts a reset request,
 * and pausing or resuming posts the new paused state, all through postValue, which may be called
 * off the main thread. A separate coroutine waits ten seconds and then posts resetDoneLiveData;
 * its Job is cancelled and the timer paused when the ViewModel is cleared.
 */
package velbelio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

class WeatherRadarViewModel : ViewModel() {
  companion object {
  }

  /** The body of the coroutine that waits out a pause before the timeline is reset. */
  class LayerResetCoroutine(private val viewModel: WeatherRadarViewModel, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    /**
     * Delegates to the private awaitLayerReset.
     */
    override suspend fun invoke(scope: CoroutineScope) = viewModel.awaitLayerReset()
  }

  /**
   * Set from outside this class; onCleared cancels it if present.
   */
  var job: Job? = null

  private var tickCount = 0
  var radarActive = false
  var radarVisible = false
  var paused = false

  /**
   * Read once when the ViewModel is built, so later Remote Config changes do not affect this
   * instance.
   */
  private val timerRangeMillis = FirebaseRemoteConfig.getInstance().getLong("live_radar_timer_millis_range")

  private val countdownStepMillis = FirebaseRemoteConfig.getInstance().getLong("live_radar_timer_countdown_step_interval")

  var visibilityLiveData = MutableLiveData<Boolean>()
  var resetLiveData = MutableLiveData<Boolean>()
  var pausedLiveData = MutableLiveData<Boolean>()
  var resetDoneLiveData = MutableLiveData<Boolean>()

  val layerCountdownTimer = object : CountDownController(timerRangeMillis, countdownStepMillis) {
    override fun onTick() {
      // tickCount wraps from 9 back to 0: the tenth tick raises it to 10, which is reset at once.
      this@WeatherRadarViewModel.tickCount++
      if (this@WeatherRadarViewModel.tickCount >= 10) {
        this@WeatherRadarViewModel.tickCount = 0
      }
      this@WeatherRadarViewModel.visibilityLiveData.postValue(this@WeatherRadarViewModel.radarVisible)
    }

    override fun onFinish() {
      this@WeatherRadarViewModel.tickCount = 0
      this@WeatherRadarViewModel.resetLiveData.postValue(this@WeatherRadarViewModel.radarVisible)
    }
  }

  /**
   * The timer is paused before the paused state is published, so observers are told only after
   * ticks have been stopped.
   */
  fun pauseLayerTimer() {
    layerCountdownTimer.pause()
    visibilityLiveData.postValue(radarVisible)
    paused = true
    pausedLiveData.postValue(true)
  }

  fun resumeLayerTimer() {
    visibilityLiveData.postValue(radarVisible)
    layerCountdownTimer.start()
    paused = false
    pausedLiveData.postValue(false)
  }

  /**
   * Ten seconds, then the reset is reported done.
   */
  private suspend fun awaitLayerReset() {
    delay(10000)
    resetDoneLiveData.postValue(true)
  }

  /**
   * Cancelling the job stops a pending awaitLayerReset, and pausing the timer stops further ticks
   * from posting to LiveData that no longer has observers.
   */
  override fun onCleared() {
    super.onCleared()
    job?.cancel(null)
    layerCountdownTimer.pause()
  }
}
