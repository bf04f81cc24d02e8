/*
 * Shows a once-a-day weather notification at a random morning time and keeps itself scheduled for
 * the next day. The work runs only while the remote config flag "weather_alert_notification" is
 * on. When it runs, it fetches the weather on the IO dispatcher and formats the temperatures in
 * the user's unit. It then fills one or two RemoteViews layouts through populateViews, posts the
 * notification and calls schedule again. schedule is the only place that enqueues the unique work,
 * and it cancels that work when the flag is off.
 */
package com.welrovan.android.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.android.billing.worker.BaseLauncherWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import velbelio.Analytics
import velbelio.AnalyticsEvent
import velbelio.DeviceUtils
import velbelio.LauncherUtils
import velbelio.Logger2
import velbelio.RemoteDataSourceHolder
import velbelio.CurrentWeather
import velbelio.WeatherIconMapper
import velbelio.celsiusToFahrenheit

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.R
import com.welrovan.android.util.notifications.PersistentNotificationClickHandlerService

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * Each run posts at most one notification and then reschedules itself through the companion, so
 * the daily chain continues until the flag turns off.
 */
class WeatherAlertWorker(context: Context, workParams: WorkerParameters) : BaseLauncherWorker(context, workParams) {
    /**
     * Returns success on every path that reaches the end, even when the fetch gives null or the
     * response has no current data, so a failed fetch does not make WorkManager retry.
     */
    override suspend fun safeDoWork(): Result {
        if (FirebaseRemoteConfig.getInstance().getBoolean("weather_alert_notification")) {
            Logger2.debug("running weather alert worker")
            val weatherResponse = withContext(Dispatchers.IO) {
                RemoteDataSourceHolder(context).remoteDataSource.fetchWeather()
            }
            // When the response or its current section is null, nothing is posted, but the worker
            // still reschedules for the next morning.
            if (weatherResponse != null) {
                weatherResponse.currently?.let { weatherData ->
                    val temperatureUnit = LauncherUtils.getTemperatureUnit()
                    val dayForecast = weatherResponse.daily
                    // A missing daily section, an empty data list or a missing value all fall back
                    // to 0.0, so the notification shows 0 rather than failing.
                    val maxTemp = if (dayForecast != null) dayForecast.data?.firstOrNull()?.temperatureMax ?: 0.0 else 0.0
                    val minTemp = if (dayForecast != null) dayForecast.data?.firstOrNull()?.temperatureMin ?: 0.0 else 0.0
                    val precipitationForecast = weatherResponse.daily
                    // Holds a probability that populateViews turns into a percent.
                    val precipitation = if (precipitationForecast != null) precipitationForecast.data?.firstOrNull()?.precipProbability ?: 0.0 else 0.0
                    val temperature: String
                    val minMaxTemperature: String
                    // Only the exact string "F" selects Fahrenheit; any other unit, including
                    // null, takes the Celsius branch.
                    if ("F" == temperatureUnit) {
                        temperature = String.format(context.getString(R.string.city_temperature_text), celsiusToFahrenheit(weatherData.temperature).roundToInt(), "F", weatherResponse.geo)
                        minMaxTemperature = String.format(context.getString(R.string.min_max_temperature_text, celsiusToFahrenheit(minTemp).roundToInt(), "F", celsiusToFahrenheit(maxTemp).roundToInt(), "F"))
                    } else {
                        temperature = String.format(context.getString(R.string.city_temperature_text), weatherData.temperature.roundToInt(), "C", weatherResponse.geo)
                        minMaxTemperature = String.format(context.getString(R.string.min_max_temperature_text, minTemp.roundToInt(), "C", maxTemp.roundToInt(), "C"))
                    }
                    // The compact layout is always built; the expanded layout is added below only
                    // for users without premium.
                    val remoteViews = RemoteViews(context.packageName, R.layout.notification_weather_alert)
                    populateViews(remoteViews, weatherData, temperature, minMaxTemperature, precipitation)
                    val intent = Intent(context, PersistentNotificationClickHandlerService::class.java).apply {
                        action = "action_weather_alert_click"
                    }
                    // Each PendingIntent gets a request code from its own action's hash, so
                    // FLAG_UPDATE_CURRENT on one does not replace the extras of another.
                    val clickPendingIntent = PendingIntent.getService(
                        context,
                        "action_weather_alert_click".hashCode(),
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    val dismissIntent = Intent(context, PersistentNotificationClickHandlerService::class.java).apply {
                        action = "action_weather_alert_dismiss"
                    }
                    val dismissPendingIntent = PendingIntent.getService(
                        context,
                        "action_weather_alert_dismiss".hashCode(),
                        dismissIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    // Users without a subscription get an expanded view that links to the subscription screen
                    val remoteViewsSubscribe =
                        if (!DeviceUtils.hasPremium()) {
                            val pendingIntent = LauncherUtils.getPremiumScreenIntent(
                                context,
                                "weather_alert"
                            ).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }.let {
                                // FLAG_ACTIVITY_NEW_TASK is set because this activity is started
                                // from a notification, not from an activity context.
                                PendingIntent.getActivity(context, "action_weather_subscription_alert_click".hashCode(), it, PendingIntent.FLAG_UPDATE_CURRENT)
                            }
                            RemoteViews(context.packageName, R.layout.notification_weather_alert_big).apply {
                                setOnClickPendingIntent(R.id.more_hour_forecast_action, pendingIntent)
                                populateViews(this, weatherData, temperature, minMaxTemperature, precipitation)
                            }
                        } else null
                    val builder = NotificationCompat.Builder(context, "weather_reengagement_channel").apply {
                        setColor(Color.parseColor("#735fe1"))
                        setPriority(0)
                        setSmallIcon(R.drawable.ic_notification).setStyle(NotificationCompat.DecoratedCustomViewStyle()).setAutoCancel(true)
                        setContentIntent(clickPendingIntent)
                        setCustomContentView(remoteViews)
                        setDeleteIntent(dismissPendingIntent).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        setVisibility(1)
                        remoteViewsSubscribe?.let { setCustomBigContentView(it) }
                    }
                    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Channels exist only from API 26, so the channel is created there if it is
                    // missing; older versions use the builder's priority instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channel = manager.getNotificationChannel("weather_reengagement_channel")
                        if (channel == null) {
                            manager.createNotificationChannel(NotificationChannel("weather_reengagement_channel", "Engagement", NotificationManager.IMPORTANCE_DEFAULT))
                        }
                    }
                    // The fixed id makes each day's alert replace the previous one instead of
                    // stacking.
                    manager.notify(78221, builder.build())
                    Analytics.log(AnalyticsEvent.create("weatherforecast_displayed"))
                }
            }
            // The next run is scheduled inside the flag check, so turning the flag off ends the
            // chain after this run.
            schedule(applicationContext)
        }
        return Result.success()
    }

    /**
     * Fills the same view ids in either layout, so both layouts must declare them.
     */
    private fun populateViews(remoteViews: RemoteViews, weatherData: CurrentWeather, temperature: String, minMaxTemperature: String, precipitation: Double) {
        remoteViews.setTextViewText(R.id.weather_alert_city, temperature)
        // Capitalizes the first letter of each space-separated word, so "light rain" becomes
        // "Light Rain"; a null summary sets null text.
        remoteViews.setTextViewText(R.id.weather_alert_summary, weatherData.summary?.let { it.split(' ').joinToString(" ") { it.replaceFirstChar(Char::titlecase) } })
        remoteViews.setTextViewText(R.id.weather_alert_temp, minMaxTemperature)
        // The probability is scaled and truncated, so 0.376 shows as 37 and 0.999 shows as 99.
        remoteViews.setTextViewText(R.id.weather_alert_precipitation, String.format(context.getString(R.string.precipitation_text), (precipitation * 100).toInt()))
        // Fall back to the launcher icon when no weather icon matches
        (WeatherIconMapper.getIconRes(weatherData.icon!!) ?: 0).let {
            if (it > 0) {
                remoteViews.setImageViewResource(R.id.weather_alert_icon, it)
            } else {
                remoteViews.setImageViewResource(R.id.weather_alert_icon, R.mipmap.ic_launcher)
            }
        }
    }

    companion object {
        /**
         * Uses the unique name with REPLACE, so only one pending run exists however often this is
         * called.
         */
        fun schedule(context: Context) {
            if (FirebaseRemoteConfig.getInstance().getBoolean("weather_alert_notification")) {
                Logger2.debug("scheduling weather alert worker")
                val calendar = Calendar.getInstance()
                val calendarAlarm = Calendar.getInstance()
                // Pick a random morning time; move it to the next day if it has already passed
                calendarAlarm.set(Calendar.HOUR_OF_DAY, IntRange(6, 10).random(Random.Default))
                calendarAlarm.set(Calendar.MINUTE, IntRange(0, 59).random(Random.Default))
                calendarAlarm.set(Calendar.SECOND, 0)
                // Example: at 09:30 a pick of 08:15 is already past, so it moves to 08:15
                // tomorrow, a delay of 22h45m; a pick of 10:45 stays today, a delay of 75 minutes.
                if (calendarAlarm.before(calendar)) {
                    calendarAlarm.add(Calendar.HOUR_OF_DAY, 24)
                }
                // The delay is the difference between the two calendars, which is never negative
                // because of the 24-hour shift above.
                WorkManager.getInstance(context).enqueueUniqueWork("##WeatherAlertWorker##", ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.Builder(WeatherAlertWorker::class.java).setInitialDelay(calendarAlarm.timeInMillis - calendar.timeInMillis, TimeUnit.MILLISECONDS).addTag("##WeatherAlertWorker##").build())
            } else {
                // With the flag off, any pending run is cancelled so no alert appears later.
                WorkManager.getInstance(context).cancelUniqueWork("##WeatherAlertWorker##")
            }
        }
    }
}
