/*
 * Loads weather imagery into views: icons looked up by value or name, Glide images with a centre
 * crop and rounded corners, and a static map snapshot that carries a weather radar layer.
 * MapStyleLoadedCallback is handed to a MapView. Once its style loads, it moves the camera to
 * latitude and longitude, works out the visible bounds from the screen corners, and starts the
 * shared MapSnapshotter. SnapshotReadyListener then writes the result into an ImageView. latitude
 * and longitude must be set before the style loads, and snapshotInProgress stops a second snapshot
 * from starting until the first one finishes or fails.
 */
package velbelio

import android.graphics.Bitmap
import android.graphics.PointF
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.geometry.VisibleRegion
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Projection
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.snapshotter.MapSnapshot
import com.mapbox.mapboxsdk.snapshotter.MapSnapshotter
import com.mapbox.mapboxsdk.style.layers.RasterLayer
import com.mapbox.mapboxsdk.style.sources.RasterSource
import com.mapbox.mapboxsdk.style.sources.TileSet

object WeatherImageLoader {

    /**
     * Centre for the camera move when the map style loads; it stays 0.0 until a caller sets it.
     */
    @JvmField
    var latitude = 0.0
    @JvmField
    var longitude = 0.0

    /**
     * Created on the first snapshot and reused after that, with only its size, region and camera
     * updated, so its weather layer is fixed when it is created.
     */
    internal var snapshotter: MapSnapshotter? = null
    /**
     * Latest snapshot bitmap, or null if the last snapshot returned none.
     */
    @JvmField
    var snapshotBitmap: Bitmap? = null
    /**
     * Set before a snapshot starts and cleared in SnapshotReadyListener or on a snapshot error. While it is set,
     * later style loads skip the snapshot.
     */
    private var snapshotInProgress: Boolean = false

    @JvmStatic
    fun setWeatherIconByValue(imageView: ImageView, value: Double) {
        // When no icon matches, the view keeps the image it already had.
        val res = MoonPhase.iconForPhase(value)
        res?.let(imageView::setImageResource)
    }

    @JvmStatic
    fun setWeatherIconByName(imageView: ImageView, icon: String) {
        val res = WeatherIconMapper.getIconRes(icon)
        res?.let(imageView::setImageResource)
    }

    @JvmStatic
    fun loadRoundedImage(imageView: ImageView, url: String?) {
        // Posting puts the request on the view's message queue, so it runs on the main thread
        // after the current pass; the 6 dp radius is converted to pixels for the screen density.
        imageView.post {
            Glide.with(imageView)
                .load(url)
                .transform(
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(DensityUtils.dpToPx(6))
                    )
                )
                .into(imageView)
        }
    }

    @JvmStatic
    fun loadTopRoundedImage(imageView: ImageView, url: String?) {
        // Only the top corners are rounded, with an 8 dp radius, and the rounding follows the
        // centre crop, so it shapes the cropped image.
        imageView.post {
            Glide.with(imageView)
                .load(url)
                .transform(
                    MultiTransformation(
                        CenterCrop(),
                        TopRoundedCornersTransformation(
                            DensityUtils.dpToPx(8),
                            TopRoundedCornersTransformation.CornerType.TOP
                        )
                    )
                )
                .into(imageView)
        }
    }


    @JvmStatic
    fun setViewActivated(imageView: ImageView, isActive: Boolean) {
        imageView.isActivated = isActive
    }

    /**
     * Receives the finished snapshot, stores it in the shared snapshotBitmap and shows it in place
     * of the progress bar.
     */
    internal class SnapshotReadyListener(private val imageView: ImageView, private val progressBar: ProgressBar) : MapSnapshotter.SnapshotReadyCallback {
        override fun onSnapshotReady(snapshot: MapSnapshot) {
            snapshotBitmap = snapshot.getBitmap()
            snapshotBitmap?.let { bitmap ->

                imageView.setImageBitmap(bitmap)


                progressBar.visibility = View.GONE
            }

            // A null bitmap leaves the progress bar showing, and the flag below is still cleared
            // so the next style load can try again.
            if (snapshotBitmap == null) {
                progressBar.visibility = View.VISIBLE
            }
            snapshotInProgress = false
        }
    }

    /**
     * Map-ready callback that loads the style and then snapshots the area around latitude and
     * longitude; the MapView must already be laid out, since its width, height and measured size
     * feed the projection and the snapshot size.
     */
    internal class MapStyleLoadedCallback(
        private val imageView: AppCompatImageView,
        private val progressBar: ProgressBar,
        private val mapView: MapView
    ) : OnMapReadyCallback {
        override fun onMapReady(mapboxMap: MapboxMap) {

            mapboxMap.setStyle(Style.Builder().apply {
                fromUri("mapbox://styles/example-account/example-style-id")

            }

                , object : Style.OnStyleLoaded {
                    override fun onStyleLoaded(style: Style) {
                        // Moves to latitude and longitude at zoom 8.0 before the corners are
                        // projected below.
                        WeatherUtils.moveCamera(mapboxMap, latitude, longitude, 8.0)

                        if (!snapshotInProgress) {
                            snapshotInProgress = true
                            val imageView = imageView
                            val progressBar = progressBar
                            val projection = mapboxMap.projection
                            val width = mapView.width.toFloat()
                            val height = mapView.height.toFloat()
                            // Converts the screen centre and the four screen corners to map
                            // coordinates, using the view's current pixel size.
                            val center = projection.fromScreenLocation(PointF(width / 2.0f, height / 2.0f))
                            val topLeft = projection.fromScreenLocation(PointF(0.0f, 0.0f))
                            val topRight = projection.fromScreenLocation(PointF(width, 0.0f))
                            val bottomRight = projection.fromScreenLocation(PointF(width, height))
                            val bottomLeft = projection.fromScreenLocation(PointF(0.0f, height))

                            val coordinates = mutableListOf<LatLng>()
                            coordinates.add(topRight)
                            coordinates.add(bottomRight)
                            coordinates.add(bottomLeft)
                            coordinates.add(topLeft)

                            // North and south start at the opposite poles so the first corner
                            // replaces both; maxEast and maxWest keep the widest span found on
                            // each side.
                            var north = -90.0
                            var south = 90.0
                            var west = 0.0
                            var east = 0.0
                            var maxWest = 0.0
                            var maxEast = 0.0

                            for (l in coordinates) {
                                // Bearing in degrees from the screen center to this corner
                                val centerLon = Math.toRadians(center.longitude)
                                val pointLon = Math.toRadians(l.longitude)
                                val centerLat = Math.toRadians(center.latitude)
                                val pointLat = Math.toRadians(l.latitude)
                                val deltaLon = pointLon - centerLon
                                // Gives the initial great-circle bearing from centre to corner in
                                // degrees, from -180 to 180. atan2 already lies within plus or
                                // minus pi, so the modulo leaves the value unchanged. For example,
                                // a corner due east gives 90 and one due west gives -90.
                                val bearing = Math.atan2(
                                    Math.sin(deltaLon) * Math.cos(pointLat),
                                    Math.cos(centerLat) * Math.sin(pointLat) - Math.sin(centerLat) * Math.cos(pointLat) * Math.cos(deltaLon)
                                ) % (2 * Math.PI) * 180.0 / Math.PI
                                // A non-negative bearing puts the corner on the east side, and the
                                // corner with the largest span from the centre becomes the east
                                // edge; negative bearings choose the west edge the same way.
                                if (bearing >= 0) {
                                    val outWestPoint = l.longitude
                                    val fl = Projection.getLongitudeSpan(outWestPoint, center.longitude)
                                    if (fl > maxEast) {
                                        east = outWestPoint
                                        maxEast = fl
                                    }
                                } else {
                                    val outEastPoint = l.longitude
                                    val fl = Projection.getLongitudeSpan(center.longitude, outEastPoint)
                                    if (fl > maxWest) {
                                        west = outEastPoint
                                        maxWest = fl
                                    }

                                }
                                // The latitude bounds are just the highest and lowest corner
                                // latitudes.
                                if (north < l.latitude) {
                                    north = l.latitude
                                }
                                if (south > l.latitude) {
                                    south = l.latitude
                                }

                            }
                            // Shift the east edge when the region crosses the antimeridian
                            val intersectionTestBounds: VisibleRegion = if (east < west) {
                                // Example: a west edge of 170 and an east edge of -170 give an
                                // east edge of 190, so east stays above west.
                                val boundsBuilder = LatLngBounds.from(north, 360.0 + east, south, west)
                                VisibleRegion(topLeft, topRight, bottomLeft, bottomRight, boundsBuilder)
                            } else {
                                val boundsBuilder = LatLngBounds.from(north, east, south, west)
                                VisibleRegion(topLeft, topRight, bottomLeft, bottomRight, boundsBuilder)
                            }
                            val bounds = intersectionTestBounds.latLngBounds


                            // The first run builds the snapshotter with a style that adds a raster
                            // layer above the water layer, using the first entry of
                            // getRadarLayers().
                            if (snapshotter == null) {
                                val weatherProvider = OpenWeatherRadarProvider(imageView.context)

                                val weatherName = weatherProvider.getRadarLayers()[0]
                                weatherProvider.buildTileUrl(weatherName, 0L).let { tile ->

                                    val weatherTileSet = TileSet("2.1.0", tile)

                                    val weatherRasterSource = RasterSource("weather-raster-tiles", weatherTileSet)

                                    // The layer points at its source by id, so this source id must
                                    // equal the id given to the RasterSource above.
                                    val weatherRasterLayer = RasterLayer("weather-tiles", "weather-raster-tiles").apply {
                                        getId()
                                        getSourceId()
                                    }

                                    // The snapshot uses the measured size rather than width and
                                    // height, with the region and camera taken from the bounds and
                                    // map computed above.
                                    val options = MapSnapshotter.Options(mapView.measuredWidth, mapView.measuredHeight).apply {
                                        withRegion(bounds)
                                        withCameraPosition(mapboxMap.cameraPosition)
                                        withStyleBuilder(Style.Builder().apply {
                                            fromUri("mapbox://styles/example-account/example-style-id")

                                            withSource(weatherRasterSource)
                                            withLayerAbove(weatherRasterLayer, "water")

                                        }
                                        )
                                    }

                                    snapshotter = MapSnapshotter(imageView.context, options)
                                }
                            } else {
                                // Later runs keep the existing style and source and only refresh
                                // the size, region and camera.
                                snapshotter?.setSize(mapView.measuredWidth, mapView.measuredHeight)
                                snapshotter?.setRegion(bounds)
                                snapshotter?.setCameraPosition(mapboxMap.cameraPosition)
                            }

                            // The error handler clears the flag so a failed snapshot does not
                            // block later ones.
                            snapshotter?.start(
                                SnapshotReadyListener(imageView, progressBar),
                                MapSnapshotter.ErrorHandler { snapshotInProgress = false }
                            )
                        }

                    }
                }
            )


        }


    }
}

/** Loads the picture at url into this view, centre-cropped, off the main thread. */
fun ImageView.loadImageAsync(url: String?) {
    // Unlike the rounded loaders, this starts the request at once instead of posting it to the
    // view.
    Glide.with(this).load(url).centerCrop().into(this)
}
