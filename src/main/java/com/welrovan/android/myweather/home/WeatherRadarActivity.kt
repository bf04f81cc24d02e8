/*
 * Builds the hourly frame times once in onCreate, then waits for the map and its style before
 * adding one hidden raster layer per frame and starting the past direction. Every frame change
 * goes through showFrame, which hides the layer at the old stepIndex and reveals the one at the
 * new index plus the direction's offset. The top-level functions at the end let other code in the
 * module read and change the same fields. Until the style has loaded, every layer change finds no
 * style and does nothing.
 */
package com.welrovan.android.myweather.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.material.slider.Slider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.maps.UiSettings
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.RasterLayer
import com.mapbox.mapboxsdk.style.sources.RasterSource
import com.mapbox.mapboxsdk.style.sources.TileSet
import com.welrovan.android.customui.CustomTextViewLatoRegularFont
import com.welrovan.android.myweather.R
import velbelio.AdManager
import velbelio.OpenWeatherRadarProvider
import velbelio.RadarLayer
import velbelio.RadarLayerAdapter
import velbelio.TimeDirection
import velbelio.WeatherImageLoader
import velbelio.WeatherRadarViewModel
import velbelio.WeatherUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The live radar: a map of the last weather location with one raster layer per frame of the chosen
 * radar layer, past frames before future ones ("weather-tiles-layer0" ... "weather-tiles-layer${2 * steps}";
 * the frame at index steps is now). The view model's countdown plays the frames of one direction, the
 * slider moves through them by hand, and a banner sits at the bottom.
 */
class WeatherRadarActivity : AppCompatActivity(), RadarLayerAdapter.OnLayerSelectedListener {

    lateinit var publisherAdView: PublisherAdView
    internal lateinit var viewModel: WeatherRadarViewModel
    internal var mapboxMap: MapboxMap? = null
    internal var weatherLayer: Layer? = null
    internal var timerType = TimeDirection.PAST
    internal var stepIndex = 0
    internal var numberOfSteps = 1
    /** Layer opacity in percent. */
    internal var opacity = 80
    /** Frame times in seconds: numberOfSteps + 1 each, the last past one and the first future one being now. */
    internal var pastTimestamps = IntArray(0)
    internal var futureTimestamps = IntArray(0)
    private lateinit var radarProvider: OpenWeatherRadarProvider
    private lateinit var radarLayer: RadarLayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather_radar)
        // Set before anything else, so the activity returns 105 however it closes; only a caller
        // that used startForResult receives it.
        setResult(RESULT_RADAR_CLOSED)
        viewModel = ViewModelProvider(this).get(WeatherRadarViewModel::class.java)
        val config = FirebaseRemoteConfig.getInstance()
        val step = config.getLong("live_radar_timer_countdown_step_interval")
        // A step of 0 or less keeps the single step. Otherwise the range is split into whole
        // steps, at least 1: a range of 7200000 with a step of 1800000 gives 4.
        if (step > 0) numberOfSteps = maxOf(1, (config.getLong("live_radar_timer_millis_range") / step).toInt())
        // Epoch seconds rounded down to the whole hour, so 10:37:12 becomes 10:00:00.
        val now = (System.currentTimeMillis() / 1000 / FRAME_SECONDS * FRAME_SECONDS).toInt()
        // With 4 steps and now T, the past times are T-4h, T-3h, T-2h, T-1h and T, and the future
        // times are T, T+1h, T+2h, T+3h and T+4h.
        pastTimestamps = IntArray(numberOfSteps + 1) { now - (numberOfSteps - it) * FRAME_SECONDS }
        futureTimestamps = IntArray(numberOfSteps + 1) { now + it * FRAME_SECONDS }

        radarProvider = OpenWeatherRadarProvider(this)
        val layers = radarProvider.getRadarLayers()
        // The provider's list must hold a layer marked selected, because first throws when none
        // matches.
        radarLayer = layers.first { it.selected }
        findViewById<RecyclerView>(R.id.rv_radar_layers).adapter = RadarLayerAdapter(this).also { it.layersData = layers }
        showLegend()

        findViewById<View>(R.id.tv_past).setOnClickListener { onDirectionClicked(TimeDirection.PAST) }
        findViewById<View>(R.id.tv_future).setOnClickListener { onDirectionClicked(TimeDirection.FUTURE) }
        val slider = findViewById<Slider>(R.id.slider_timeline)
        // One slider position per frame of a direction, so valueTo is the last frame index.
        slider.valueTo = numberOfSteps.toFloat()
        slider.addOnSliderTouchListener(SliderListener())
        // showFrame moves the slider to the new stepIndex, so this listener then sees an equal
        // value and does not call showFrame again.
        slider.addOnChangeListener { _, value, _ -> if (value.toInt() != stepIndex) showFrame(value.toInt()) }

        viewModel.visibilityLiveData.observe(this, TimerRunningObserver<Boolean>(this))
        viewModel.pausedLiveData.observe(this, TimerPauseObserver<Boolean>(this))
        viewModel.resetLiveData.observe(this, PastModeObserver<Boolean>(this))
        viewModel.resetDoneLiveData.observe(this, RefreshObserver<Boolean>(this))

        // mapboxMap stays null until this callback runs, so the layers can only be added once the
        // style has finished loading.
        findViewById<MapView>(R.id.map_view).getMapAsync { map ->
            mapboxMap = map
            map.setStyle(Style.Builder().fromUri(MAP_STYLE)) {
                addWeatherLayers()
                // Must follow addWeatherLayers, so that the first frame's layer exists when its
                // opacity is raised.
                setTimerType(this, TimeDirection.PAST, true)
            }
            WeatherUtils.moveCamera(map, WeatherImageLoader.latitude, WeatherImageLoader.longitude, 5.0)
        }

        val adUnitId = config.getString("live_radar_ad_bottom_ad_unit_id")
        publisherAdView = PublisherAdView(this)
        publisherAdView.adUnitId = adUnitId
        publisherAdView.setAdSizes(AdSize.BANNER)
        publisherAdView.adListener = AdStatusListener(this, adUnitId)
        // The banner is requested only when AdManager agrees with the remote-config switch;
        // otherwise the view is built but never loaded.
        if (AdManager.isAdShown(adUnitId, config.getBoolean("enable_live_radar_ad"))) {
            AdLoadTask(this).run()
        }
    }

    override fun onLayerSelected(radarLayer: RadarLayer) {
        this.radarLayer = radarLayer
        showLegend()
        addWeatherLayers()
        // The direction and the timer's paused state stay as they were; only the frames are
        // rebuilt and reset to frame 0.
        resetTimeline(this)
    }

    override fun onPause() {
        super.onPause()
        if (!viewModel.paused) viewModel.pauseLayerTimer()
    }

    override fun onDestroy() {
        findViewById<MapView>(R.id.map_view).onDestroy()
        super.onDestroy()
    }

    /** A tap on the playing direction pauses it, on the paused one plays it, on the other one starts that one. */
    private fun onDirectionClicked(direction: TimeDirection) {
        when {
            // A different direction is checked first, so switching always restarts at that
            // direction's frame 0 and plays.
            direction != timerType -> setTimerType(this, direction, true)
            viewModel.paused -> viewModel.resumeLayerTimer()
            else -> viewModel.pauseLayerTimer()
        }
    }

    /** Replaces the frames' sources and layers with the chosen radar layer's, all hidden. */
    private fun addWeatherLayers() {
        val style = mapboxMap?.style ?: return
        // Creates 2 * steps + 1 layers. With 4 steps, layers 0 to 4 use past times 0 to 4 and
        // layers 5 to 8 use future times 1 to 4. Future time 0 equals the last past time, so it
        // shares layer 4.
        for (index in 0..2 * numberOfSteps) {
            val time = if (index <= numberOfSteps) pastTimestamps[index] else futureTimestamps[index - numberOfSteps]
            val sourceId = "weather-tiles-source$index"
            // The layer goes first, since it still uses the source. On the first call there is
            // nothing to remove.
            style.removeLayer("weather-tiles-layer$index")
            style.removeSource(sourceId)
            // "2.1.0" is the TileJSON version. Each source's tile URL carries its frame time in
            // seconds.
            style.addSource(RasterSource(sourceId, TileSet("2.1.0", radarProvider.buildTileUrl(radarLayer, time.toLong()))))
            style.addLayer(RasterLayer("weather-tiles-layer$index", sourceId).also { it.setProperties(PropertyFactory.rasterOpacity(0.0f)) })
        }
    }

    /** Hides the frame shown and shows the direction's frame at index, with its time. */
    internal fun showFrame(index: Int) {
        // Future frames start at layer numberOfSteps, so with 4 steps future frame 2 is layer 6.
        val offset = if (timerType == TimeDirection.PAST) 0 else numberOfSteps
        // The old stepIndex is used before it is replaced, so the layer being hidden is the one
        // shown last. After a direction change, resetTimeline has already hidden every layer.
        setLayerOpacity(this, "weather-tiles-layer${stepIndex + offset}", 0.0f)
        stepIndex = index
        weatherLayer = mapboxMap?.style?.getLayer("weather-tiles-layer${stepIndex + offset}")
        // An opacity of 80 percent becomes 0.8.
        setLayerOpacity(this, "weather-tiles-layer${stepIndex + offset}", opacity / 100.0f)
        val times = if (timerType == TimeDirection.PAST) pastTimestamps else futureTimestamps
        // Frame times are stored in seconds and Date takes milliseconds, so the value is
        // multiplied by 1000.
        findViewById<CustomTextViewLatoRegularFont>(R.id.tv_timer).text = formatTimestamp(times[stepIndex].toLong() * 1000)
        updateTimelineProgress(this)
    }

    private fun showLegend() {
        findViewById<View>(R.id.view_legend).background = radarLayer.mapLegend?.legendDrawable
        // A legend list of "0", "10", "50" with unit "mm" gives "0 – 50 mm". Without a legend,
        // both the background and the text become null.
        findViewById<TextView>(R.id.tv_legend_unit).text = radarLayer.mapLegend?.let {
            "${it.legendTextList?.firstOrNull().orEmpty()} – ${it.legendTextList?.lastOrNull().orEmpty()} ${it.measurementUnit.orEmpty()}"
        }
    }

    companion object {
        /** Request and result codes WeatherView waits for to show the radar's exit interstitial. */
        private const val REQUEST_RADAR = 104
        private const val RESULT_RADAR_CLOSED = 105
        /**
         * Each frame is one hour apart.
         */
        private const val FRAME_SECONDS = 3600
        private const val MAP_STYLE = "mapbox://styles/example-account/light-style"

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, WeatherRadarActivity::class.java))
        }

        fun startForResult(activity: Activity) {
            activity.startActivityForResult(Intent(activity, WeatherRadarActivity::class.java), REQUEST_RADAR)
        }

        /**
         * Null until the map callback in onCreate has run.
         */
        fun getUiSettings(activity: WeatherRadarActivity): UiSettings? = activity.mapboxMap?.uiSettings
    }
}

internal fun getTimerType(activity: WeatherRadarActivity) = activity.timerType

internal fun getMapboxMap(activity: WeatherRadarActivity) = activity.mapboxMap

internal fun getWeatherLayer(activity: WeatherRadarActivity) = activity.weatherLayer

internal fun setWeatherLayer(activity: WeatherRadarActivity, layer: Layer?) {
    activity.weatherLayer = layer
}

internal fun getStepIndex(activity: WeatherRadarActivity) = activity.stepIndex

/** Past the last frame the timeline starts again at the first. */
internal fun setStepIndex(activity: WeatherRadarActivity, index: Int) {
    // With 4 steps there are 5 frames, so index 5 gives 0 and index 7 gives 2.
    activity.stepIndex = index % (activity.numberOfSteps + 1)
}

internal fun getNumberOfSteps(activity: WeatherRadarActivity) = activity.numberOfSteps

internal fun getOpacity(activity: WeatherRadarActivity) = activity.opacity

internal fun getViewModel(activity: WeatherRadarActivity) = activity.viewModel

internal fun getPastTimestamps(activity: WeatherRadarActivity) = activity.pastTimestamps

internal fun getFutureTimestamps(activity: WeatherRadarActivity) = activity.futureTimestamps

internal fun setLayerOpacity(activity: WeatherRadarActivity, layerId: String, opacity: Float) {
    // Does nothing when the map, its style or the layer is missing.
    activity.mapboxMap?.style?.getLayer(layerId)?.setProperties(PropertyFactory.rasterOpacity(opacity))
}

/**
 * Uses the device locale, for example "Tue 3:00 PM".
 */
internal fun formatTimestamp(millis: Long): String = SimpleDateFormat("EEE h:mm a", Locale.getDefault()).format(Date(millis))

internal fun updateTimelineProgress(activity: WeatherRadarActivity) {
    activity.findViewById<Slider>(R.id.slider_timeline).value = activity.stepIndex.toFloat()
}

/** Stops the countdown and shows the first frame of the direction, playing it when asked to. */
internal fun setTimerType(activity: WeatherRadarActivity, direction: TimeDirection, play: Boolean) {
    activity.viewModel.layerCountdownTimer.pause()
    activity.timerType = direction
    activity.viewModel.radarVisible = direction == TimeDirection.PAST
    resetTimeline(activity)
    // With play false, the countdown stays paused on frame 0.
    if (play) activity.viewModel.resumeLayerTimer()
}

/** Hides every frame and shows the direction's first. */
internal fun resetTimeline(activity: WeatherRadarActivity) {
    // Every frame layer of both directions is hidden, since showFrame hides only the layer at the
    // old index of the current direction.
    for (index in 0..2 * activity.numberOfSteps) setLayerOpacity(activity, "weather-tiles-layer$index", 0.0f)
    activity.showFrame(0)
}
