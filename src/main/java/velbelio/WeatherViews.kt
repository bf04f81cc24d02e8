/*
 * Helpers that act on views: toggle activated state and turn sunrise/sunset times into a sun-arc
 * value. Others show a layout only when offline with no valid ad, start a blink animation, and
 * build a two-tab forecast selector that reports the chosen tab's label to a NewsHolderListener.
 */
package velbelio

import androidx.core.content.ContextCompat

import android.view.View
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.tabs.TabLayout
import com.welrovan.android.myweather.R
import com.welrovan.android.myweather.customviews.SunMoonView
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import velbelio.WeatherNewsAdapter.NewsHolderListener

fun setViewActivated(view: View, state: Boolean) {
    view.isActivated = state
}

fun updateSunProgress(sunMoonView: SunMoonView, sunState: SunState) {
    val tz = TimeZone.getTimeZone(sunState.timeZone)
    val sunset = Calendar.getInstance(tz)
    // Times in sunState are seconds, so they are multiplied by 1000 to get milliseconds.
    sunset.timeInMillis = (sunState.sunsetTime * 1000L)


    val sunrise = Calendar.getInstance(tz)
    sunrise.timeInMillis = (sunState.sunriseTime * 1000L)


    val cal = Calendar.getInstance(tz)
    val now = cal.timeInMillis

    val currentTime = now
    // Elapsed minutes since sunrise are clamped to 0 before sunrise and to the full day length
    // after sunset. Example: sunrise 06:00, sunset 18:00 and now 12:00 give diff 720 and
    // diffAsOfNow 360.
    var diffAsOfNow = TimeUnit.MILLISECONDS.toMinutes(currentTime - sunrise.timeInMillis)
    val diff = TimeUnit.MILLISECONDS.toMinutes(sunset.timeInMillis - sunrise.timeInMillis)

    if (currentTime < sunrise.timeInMillis) diffAsOfNow = 0
    if (currentTime > sunset.timeInMillis) diffAsOfNow = diff
    // A zero day length yields 0 instead of dividing by zero. Integer division truncates, so
    // 360*100/720 gives 50, and 50*180/100 gives 90 on a 0..180 scale.
    val percentage = if (diff == 0L) 0L else diffAsOfNow * 100 / diff
    val finalPercentage = percentage * 180 / 100

    "sunrise :${sunrise.timeInMillis}  sunset: ${sunset.timeInMillis} diff: $diff diffAsOfNow : $diffAsOfNow" +
            " now :$currentTime"

    sunMoonView.setRadius(Math.abs(finalPercentage).toInt())
}


/**
 * Visible only when there is neither a valid ad nor an internet connection.
 */
fun setLayoutVisibility(clView: ConstraintLayout, isSmsHaveValidAd: Boolean, isInternetConnected: Boolean) {
    if (!isSmsHaveValidAd && !isInternetConnected) {
        clView.visibility = View.VISIBLE
    } else {
        clView.visibility = View.GONE
    }
}


fun blinkView(view: View){
    // Reuses an animation already attached to the view, loading blink_anim only the first time.
    // Starting it inside post defers it to the view's message queue.
    var animation = view.animation
    if (animation == null) {
        animation = AnimationUtils.loadAnimation(view.context, R.anim.blink_anim)
        view.animation = animation
    }
    view.post {
        view.startAnimation(animation)
    }
}


fun setupTabs(tabLayout: TabLayout,callback: NewsHolderListener){

    // Two tabs means setup already ran, so returning here stops tabs and another listener being
    // added on each call.
    if (tabLayout.tabCount==2) return

    val mWeatherCurrentTabForecastKey = tabLayout.resources.getString(R.string._5_days)

    val mWeatherHourTabForecastKey = tabLayout.resources.getString(R.string._8_days)
    tabLayout.removeAllTabs()

    var fiveDaysTab = tabLayout.newTab().setText(mWeatherCurrentTabForecastKey)
    fiveDaysTab.setTag(mWeatherCurrentTabForecastKey)

    val eightDaysTab = tabLayout.newTab().setText(mWeatherHourTabForecastKey)
    eightDaysTab.setTag(mWeatherHourTabForecastKey)


    tabLayout.addTab(fiveDaysTab)
    tabLayout.addTab(eightDaysTab)

    // Selecting before the listener is added keeps this initial selection from reaching callback.
    tabLayout.selectTab(fiveDaysTab,true)
    tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(tabLayout.context,R.color.text_color_white))




    tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // The tag is the tab's label string set above, so the cast holds for these tabs.
            callback.selectForecastTab(tab?.tag as String)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        override fun onTabReselected(tab: TabLayout.Tab?) {}

    })


}
