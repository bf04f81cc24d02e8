/*
 * Shows a weather alert downloaded from a URL that arrives in the launching intent. Both onCreate
 * and onNewIntent go through handleIntent, which hides the content and calls fetchAlertDetails. On
 * success the companion's parseAlert reads the event and description from the info children of an
 * alert root. It then posts an AlertUiUpdater to the main-thread handler, which fills the views
 * and reveals them. If the fetch or the parse fails, the URL opens in a browser, an analytics
 * event is logged and the activity finishes; url stays shared so the parse error path can reuse
 * it.
 */
package com.welrovan.android.billing

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import velbelio.AnalyticsEvent.AnalyticsEventFactory
import velbelio.Analytics
import velbelio.ContentReader
import velbelio.FetchCallback
import velbelio.HttpFetcher
import velbelio.LauncherChooser
import velbelio.Logger2

import com.welrovan.android.R
import com.welrovan.android.customui.CustomTextViewRobotoMediumFont
import com.welrovan.android.customui.CustomTextViewRobotoRegularFont

import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import kotlin.coroutines.CoroutineContext

class WeatherLiveAlertActivity : AppCompatActivity(), CoroutineScope {

    /**
     * MainScope's context uses the main dispatcher, so coroutines launched from this activity
     * start on the UI thread.
     */
    override val coroutineContext: CoroutineContext = MainScope().coroutineContext

    private lateinit var contentContainer: ConstraintLayout
    /**
     * Keeps its old value when handleIntent receives a null intent.
     */
    private var url: String? = null
    private lateinit var handler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather_live_alert)
        contentContainer = findViewById(R.id.weather_live_alert_content_container)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.weather_alert_screen_title)
        // The no-argument Handler binds to the looper of the thread calling onCreate, the main
        // thread, so runnables posted from parseAlert run on the UI thread.
        handler = Handler()
        handleIntent(intent)
    }

    /**
     * Returns true for every item, so any selected item is treated as consumed, not only home.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * A non-null intent replaces url with its extra, even when that extra is absent; a null intent
     * keeps the previous url.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.let {
            url = intent.getStringExtra("url")
        }

        if (url.isNullOrEmpty()) {
            // we cant do much w/o an url
            finish()
            return
        }

        //first make sure content is invisible
        contentContainer.visibility = View.INVISIBLE
        fetchAlertDetails(url!!)
    }

    private fun fetchAlertDetails(url: String) {
        // Clearing the title and summary stops an activity reused through onNewIntent from showing
        // the previous alert while the new one loads.
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        findViewById<CustomTextViewRobotoMediumFont>(R.id.weather_live_alert_title).text = ""
        findViewById<CustomTextViewRobotoRegularFont>(R.id.weather_live_alert_summary).text = ""

        launch(Dispatchers.Main) {
            Logger2.debug("fetching alert info")
            HttpFetcher.fetch(url, object : FetchCallback {
                override fun onSuccess(content: ContentReader?) {
                    val stream = content!!.openStream()!!
                    parseAlert(this@WeatherLiveAlertActivity, stream)
                }

                // When the fetch fails, the alert is opened in the browser instead, and the event
                // is logged before the screen closes.
                override fun onError(e: Throwable) {
                    Logger2.logException(e)
                    openLink(url)
                    Analytics.log(AnalyticsEventFactory.create("live_alert_screen_http_error"))
                    finish()
                }
            })
        }
    }

    /**
     * Advances exactly one event. For <event>Storm</event> it returns "Storm" and nextTag leaves
     * the parser on </event>. For <event></event>, next() is already END_TAG, so it returns "" and
     * the caller's END_TAG require still holds.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    private fun readText(parser: XmlPullParser): String {
        var result = ""
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.text.trim()
            parser.nextTag()
        }
        return result
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun skipElement(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException()
        }

        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_TAG -> depth--
            }
        }
    }

    /**
     * An empty event marks the alert as expired, so the expired label is shown instead of the
     * title and summary.
     */
    private class AlertUiUpdater(
        private val activity: WeatherLiveAlertActivity,
        private val event: String,
        private val description: String
    ) : Runnable {

        override fun run() {
            if (event.isEmpty()) {
                activity.findViewById<CustomTextViewRobotoRegularFont>(R.id.weather_live_alert_expired).visibility =
                    View.VISIBLE
            } else {
                activity.findViewById<CustomTextViewRobotoMediumFont>(R.id.weather_live_alert_title).text = event
                // Drops raw newlines, then starts each asterisk on a new paragraph: "Heat\n* WHAT"
                // becomes "Heat* WHAT", then "Heat\n\n* WHAT".
                activity.findViewById<CustomTextViewRobotoRegularFont>(R.id.weather_live_alert_summary).text =
                    description.replace("\n", "")
                        .replace("*", "\n\n*")
            }
            // Runs in both branches, so the spinner is always swapped for the content.
            activity.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            activity.contentContainer.visibility = View.VISIBLE
        }
    }

    private fun openLink(url: String?) {
        // With no URL there is nothing to open, so the browser fallback is skipped.
        if (url.isNullOrEmpty()) return
        LauncherChooser.openUrlInBrowser(applicationContext, url, false)
    }

    companion object {
        /**
         * Kept in the companion, so the activity is passed in explicitly; use closes the stream
         * even when parsing throws.
         */
        private fun parseAlert(activity: WeatherLiveAlertActivity, input: InputStream) {
            Logger2.debug("parsing alert info")
            var event: String = ""
            var description: String = ""

            input.use { stream ->
                try {
                    val parserFactory = XmlPullParserFactory.newInstance()
                    parserFactory.isNamespaceAware = true
                    val xpp = parserFactory.newPullParser()
                    // With namespace processing off, tag names are compared as written, including
                    // any prefix.
                    xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                    xpp.setInput(stream, null)

                    xpp.nextTag()
                    // Any root other than alert throws, which sends control to the catch block.
                    xpp.require(XmlPullParser.START_TAG, null, "alert")
                    // Iterates over alert's direct children until its end tag. Text and other
                    // non-start events are ignored, and non-info children are skipped whole.
                    while (xpp.next() != XmlPullParser.END_TAG) {
                        if (xpp.eventType != XmlPullParser.START_TAG) {
                            continue
                        }
                        // Each info element overwrites event and description when present, so
                        // later info elements win.
                        if (xpp.name == "info") {
                            xpp.require(XmlPullParser.START_TAG, null, "info")
                            while (xpp.next() != XmlPullParser.END_TAG) {
                                if (xpp.eventType != XmlPullParser.START_TAG) {
                                    continue
                                }
                                when (xpp.name) {
                                    "event" -> {
                                        xpp.require(XmlPullParser.START_TAG, null, "event")
                                        event = activity.readText(xpp)
                                        xpp.require(XmlPullParser.END_TAG, null, "event")
                                    }

                                    "description" -> {
                                        xpp.require(XmlPullParser.START_TAG, null, "description")
                                        description = activity.readText(xpp)
                                        xpp.require(XmlPullParser.END_TAG, null, "description")
                                    }

                                    else -> activity.skipElement(xpp)
                                }
                            }
                        } else {
                            activity.skipElement(xpp)
                        }
                    }
                    // Posted even if no event was found, which leads the updater to show the
                    // expired label.
                    activity.handler.post(AlertUiUpdater(activity, event, description))
                } catch (ex: Exception) {
                    Logger2.logException(ex)
                    activity.openLink(activity.url)
                    Analytics.log(AnalyticsEventFactory.create("live_alert_screen_xml_parse_error"))
                    activity.finish()
                }
            }
        }

    }
}
