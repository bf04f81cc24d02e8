package velbelio

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.Slider
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.style.layers.RasterLayer
import com.mapbox.mapboxsdk.style.sources.RasterSource
import com.welrovan.android.Screens
import com.welrovan.android.myweather.R
import com.welrovan.android.myweather.home.WeatherRadarActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The live radar screen: its frames, layer picker, timer and slider (10 frames a direction by the remote config defaults). */
@RunWith(RobolectricTestRunner::class)
class RadarTest {

    @get:Rule val screens = Screens()

    private lateinit var radar: WeatherRadarActivity

    private fun open() {
        radar = screens.build(WeatherRadarActivity::class.java).setup().get()
        idle(0)
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun style() = radar.findViewById<MapView>(R.id.map_view).let { view ->
        var map: com.mapbox.mapboxsdk.maps.MapboxMap? = null
        view.getMapAsync { map = it }
        idle(0)
        map!!.style!!
    }

    /** The frames shown, by index: those with a visible opacity. */
    private fun shownFrames() = (0..20).filter { (style().getLayer("weather-tiles-layer$it") as RasterLayer).rasterOpacity.value > 0f }

    private fun tiles(frame: Int) = (style().getSource("weather-tiles-source$frame") as RasterSource).tileSet.tiles[0]

    private fun slider() = radar.findViewById<Slider>(R.id.slider_timeline)

    @Test
    fun theRadarPlaysPausesAndFollowsTheSlider() {
        open()
        assertTrue(tiles(0).startsWith(System.getProperty("localserver.url") + "maps/2.0/weather/PR0/"))
        assertTrue(tiles(0).contains("&date="))
        // Playing the past: the start moves on two frames at once (play, then the first tick), each second one more.
        assertEquals(listOf(2), shownFrames())
        idle(1000)
        assertEquals(listOf(3), shownFrames())
        assertEquals(3f, slider().value)

        radar.findViewById<TextView>(R.id.tv_past).performClick()
        idle(5000)
        val paused = shownFrames()
        idle(4000)
        assertEquals(paused, shownFrames())
        // Ten seconds after the pause the timeline goes back to its start.
        idle(2000)
        assertEquals(listOf(0), shownFrames())

        val timer = radar.findViewById<TextView>(R.id.tv_timer).text.toString()
        slider().value = 4f
        assertEquals(listOf(4), shownFrames())
        assertTrue(timer != radar.findViewById<TextView>(R.id.tv_timer).text.toString())
    }

    @Test
    fun choosingALayerPutsItsTilesOnTheMap() {
        open()
        val layers = radar.findViewById<RecyclerView>(R.id.rv_radar_layers)
        layers.measure(0, 0); layers.layout(0, 0, 2000, 200)
        layers.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle(0)
        assertTrue((0..20).all { tiles(it).contains("/TA2/") })
        assertTrue(layers.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_radar_layer).isActivated)
        assertTrue(!layers.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_radar_layer).isActivated)
        assertTrue(radar.findViewById<TextView>(R.id.tv_legend_unit).text.endsWith("°F"))
    }

    @Test
    fun futureFramesFollowThePastOnesAndTheTimerLoops() {
        open()
        radar.findViewById<TextView>(R.id.tv_future).performClick()
        idle(0)
        assertEquals(listOf(12), shownFrames())
        // Past the last frame the timeline starts again; when the countdown finishes it plays the direction again.
        idle(8000)
        assertEquals(listOf(20), shownFrames())
        idle(1000)
        assertEquals(listOf(10), shownFrames())
        idle(1000)
        assertEquals(listOf(12), shownFrames())
    }
}
