/*
 * Posts a promotional notification for the premium subscription, with its layout and text driven
 * by remote config. enqueueIfEnabled enqueues a one-time run when two remote-config flags are both
 * true, and otherwise cancels queued work carrying the same tag. safeDoWork maps a remote-config
 * number to one of three layout variants. It builds a normal and a large RemoteViews that show the
 * yearly discount, and for the second variant adds the current temperature, returning Retry when
 * the weather fetch yields nothing. It then makes sure the channel exists on Android O and later,
 * posts under a fixed ID and logs a display event.
 */
package com.welrovan.android.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.work.BackoffPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.android.billing.worker.BaseLauncherWorker
import velbelio.Analytics
import velbelio.AnalyticsEvent
import velbelio.ChooserOption
import velbelio.LauncherUtils
import velbelio.Logger2
import velbelio.RemoteDataSourceHolder
import velbelio.celsiusToFahrenheit
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.R
import com.welrovan.android.receiver.NotificationDeleteReceiver
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class PremiumSubscriptionAlertWorker(
    context: Context,
    workParams: WorkerParameters
) :
    BaseLauncherWorker(context, workParams) {

    companion object {
        /**
         * Both flags must be true. FirebaseRemoteConfig reads a missing boolean key as false, so
         * an unset flag cancels the work. Each call while enabled enqueues one more request,
         * because plain enqueue does not deduplicate.
         */
        fun enqueueIfEnabled(context: Context) {
            if (FirebaseRemoteConfig.getInstance().getBoolean("premium_subscription_alert")
                && FirebaseRemoteConfig.getInstance().getBoolean("enable_premium_feature")
            ) {
                OneTimeWorkRequestBuilder<PremiumSubscriptionAlertWorker>()
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1000L, TimeUnit.MILLISECONDS)
                    .addTag("##PremiumSubscriptionAlertWorker##")
                    .build()
                    .let {
                        WorkManager.getInstance(context).enqueue(it)
                    }
            } else {
                // The tag must match the one added at build time, or this cancel would leave the
                // queued alert in place.
                WorkManager.getInstance(context).cancelAllWorkByTag("##PremiumSubscriptionAlertWorker##")
            }
        }
    }


    /**
     * The steps run in a fixed order: variant, intents, both layouts, optional weather, builder,
     * channel, notify, analytics. A Retry from the weather step exits before anything is shown.
     */
    override suspend fun safeDoWork(): Result {
        Logger2.log("running premium subscription alert worker")

        // The config value is narrowed to Int and matched against each option's value. Anything
        // unmatched falls back to OPTION_1; for example, a missing key reads as 0 and gives
        // OPTION_1 unless some option's value is 0.
        val option = FirebaseRemoteConfig.getInstance().getLong("premium_subscription_alert_ui_variant").toInt().let {
            when (it) {
                ChooserOption.OPTION_1.value -> ChooserOption.OPTION_1
                ChooserOption.OPTION_2.value -> ChooserOption.OPTION_2
                ChooserOption.OPTION_3.value -> ChooserOption.OPTION_3
                else -> ChooserOption.OPTION_1
            }
        }

        val opIntent =
            LauncherUtils.getPremiumScreenIntent(context, "subscription_notification")
        opIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The request code is a fixed string's hashCode, distinct from the delete intent's.
        // FLAG_UPDATE_CURRENT makes a later run reuse and refresh the same PendingIntent instead
        // of creating new ones.
        val pendintIntent = PendingIntent.getActivity(
            context,
            "action_weather_subscription_alert_click".hashCode(),
            opIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The dismiss broadcast carries an event_name extra and its own action, so the receiver
        // can tell this notification's swipe-away from others.
        val onDelteIntent =
            Intent(context, NotificationDeleteReceiver::class.java).also { intent ->
                intent.putExtra(
                    "event_name",
                    "premium_subscription_alert_dismiss"
                )
                intent.action = "action_weather_subscription_alert_dismiss"
            }
        val deleteIntent =
            PendingIntent.getBroadcast(
                context,
                "action_weather_subscription_alert_dismiss".hashCode(),
                onDelteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

        // getLong reads a missing key as 0.
        val yearlyDiscount = FirebaseRemoteConfig.getInstance().getLong("yearly_subscription_discount")

        val expandedLayout =
            when (option) {
                ChooserOption.OPTION_1 -> RemoteViews(
                    context.packageName,
                    R.layout.notification_subscription_alert_option_1
                ).also {
                    // OPTION_1 shows the discount only when it is positive: 20 becomes "20% less",
                    // and 0 or below leaves the text empty. "% less" is passed as an argument, so
                    // its percent sign is not parsed as a format code.
                    it.setTextViewText(
                        R.id.tv_discount,
                        if (yearlyDiscount > 0) "${String.format("%s%s", yearlyDiscount, "% less")}" else ""
                    )
                }
                ChooserOption.OPTION_2 -> RemoteViews(
                    context.packageName,
                    R.layout.notification_subscription_alert_option_2
                ).also {
                    // Unlike OPTION_1, this text always includes the number. With a discount of 0
                    // it reads "<description> 0% less.".
                    val text = context.getString(R.string.notification_alert_desc_2).let {
                        "$it $yearlyDiscount% less."
                    }
                    it.setTextViewText(R.id.tv_description, text)
                }
                ChooserOption.OPTION_3 -> {
                    val text = context.getString(R.string.notification_alert_desc_2).let {
                        "$it $yearlyDiscount% less."
                    }
                    RemoteViews(
                        context.packageName,
                        R.layout.notification_subscription_alert_option_3
                    ).also {
                        it.setTextViewText(R.id.tv_description, text)
                    }
                }
            }

        // This reads the same key again, so the large layouts follow the same discount rules as
        // the normal ones.
        val yearlyDiscountLarge = FirebaseRemoteConfig.getInstance().getLong("yearly_subscription_discount")

        // This mirrors the branch above, using the *_large layouts for the expanded notification.
        val expandedLayoutLarge =
            when (option) {
                ChooserOption.OPTION_1 -> RemoteViews(
                    context.packageName,
                    R.layout.notification_subscription_alert_option_1_large
                ).also {
                    it.setTextViewText(
                        R.id.tv_discount,
                        if (yearlyDiscountLarge > 0) "${String.format("%s%s", yearlyDiscountLarge, "% less")}" else ""
                    )
                }
                ChooserOption.OPTION_2 -> RemoteViews(
                    context.packageName,
                    R.layout.notification_subscription_alert_option_2_large
                ).also {
                    val text = context.getString(R.string.notification_alert_desc_2).let {
                        "$it $yearlyDiscountLarge% less."
                    }
                    it.setTextViewText(R.id.tv_description, text)
                }
                ChooserOption.OPTION_3 -> {
                    val text = context.getString(R.string.notification_alert_desc_2).let {
                        "$it $yearlyDiscountLarge% less."
                    }
                    RemoteViews(
                        context.packageName,
                        R.layout.notification_subscription_alert_option_3_large
                    ).also {
                        it.setTextViewText(R.id.tv_description, text)
                    }
                }
            }

        // Only the second variant needs weather, so the other variants never fetch it and never
        // return Retry.
        if (option == ChooserOption.OPTION_2) {
            val weatherRemoteDataSource = RemoteDataSourceHolder(context).remoteDataSource
            val weatherInfo = weatherRemoteDataSource.fetchWeather()

            // Retry the worker since there's no weather info
            weatherInfo ?: kotlin.run {
                // Returning here skips notify and the analytics event, so nothing is shown on this
                // attempt.
                return Result.Retry()
            }

            val currentWeather = weatherInfo.currently
            // With no current conditions the notification is still posted, just without a
            // temperature.
            if (currentWeather != null) {
                val defUnit: String = LauncherUtils.getTemperatureUnit()
                // Only an exact "F" selects Fahrenheit; any other unit string falls through to
                // Celsius.
                val unit = if ("F" == defUnit) {
                    context.getString(R.string.fahrenheit_)
                } else {
                    context.getString(R.string.celsius_)
                }
                val temperature =
                    if ("F" == defUnit) {
                        celsiusToFahrenheit(currentWeather.temperature).roundToInt()
                    } else {
                        // Without conversion, roundToInt gives whole degrees; for example, 21.6
                        // becomes 22, and with the Celsius unit string appended the text is "22"
                        // plus that suffix.
                        currentWeather.temperature.roundToInt()
                    }

                val temperatureText = "$temperature$unit"

                // The same text goes into both views, so collapsed and expanded states agree.
                expandedLayout.setTextViewText(R.id.tv_temperature, temperatureText)
                expandedLayoutLarge.setTextViewText(R.id.tv_temperature, temperatureText)
            }
        }

        // The channel ID must match the one created below. setPriority(1) is PRIORITY_HIGH, which
        // applies before Android O; from O on, the channel's importance decides. Auto-cancel
        // removes the notification when it is tapped.
        val notificationBuilder =
            NotificationCompat.Builder(
                context,
                "weather_subscription_channel"
            )
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setSmallIcon(R.drawable.ic_weather_notification_icon)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setAutoCancel(true)
                .setContentIntent(pendintIntent)
                .setCustomContentView(expandedLayout)
                .setCustomBigContentView(expandedLayoutLarge)
                .setDeleteIntent(deleteIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(1)
                .setCategory("${context.packageName}.SUBSCRIPTION")

        val notification = notificationBuilder.build()

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created only if absent. An existing channel keeps its current settings,
        // because recreating it would not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && notificationManager.getNotificationChannel("weather_subscription_channel") == null
        ) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    "weather_subscription_channel",
                    "Subscription",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }

        // The fixed ID makes a later run replace the earlier alert rather than stack a second one.
        notificationManager.notify(
            78222,
            notification
        )
        Analytics.log(
            AnalyticsEvent.create(
                "premium_subscription_alert_displayed"
            )
        )
        return Result.Success()
    }
}
