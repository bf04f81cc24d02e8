package velbelio

import androidx.lifecycle.MutableLiveData as LiveValue
import androidx.lifecycle.ViewModel as BaseViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job as CancellableJob
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

class WeatherRadarViewModel : BaseViewModel() {
  companion object {
  }

  /** The body of the coroutine that waits out a pause before the timeline is reset. */
  class LayerResetCoroutine(private val viewModel: WeatherRadarViewModel, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.awaitLayerReset()
  }

  var job: CancellableJob? = null

  private var tickCount = 0
  var radarActive = false
  var radarVisible = false
  var paused = false

  /**
   * Both timer settings are read from remote config once, when this view model is created. Later
   * config changes do not affect this timer.
   */
  private val timerRangeMillis = FirebaseRemoteConfig.getInstance().getLong("live_radar_timer_millis_range")

  private val countdownStepMillis = FirebaseRemoteConfig.getInstance().getLong("live_radar_timer_countdown_step_interval")

  var visibilityLiveData = LiveValue<Boolean>()
  var resetLiveData = LiveValue<Boolean>()
  var pausedLiveData = LiveValue<Boolean>()
  var resetDoneLiveData = LiveValue<Boolean>()

  val layerCountdownTimer = object : CountDownController(timerRangeMillis, countdownStepMillis) {
    override fun onTick() {
      // tickCount cycles from 0 to 9 and goes back to 0 when the timer finishes.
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

  private suspend fun awaitLayerReset() {
    delay(10000)
    resetDoneLiveData.postValue(true)
  }

  override fun onCleared() {
    super.onCleared()
    // job is null if none was assigned, so the cancel call is skipped in that case.
    job?.cancel(null)
    layerCountdownTimer.pause()
  }
}
