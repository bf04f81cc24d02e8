/*
 * Drives the prompts for becoming the default launcher and for premium upsell. showBottomChooser
 * builds one bottom-aligned dialog, kept in chooserDialog so that a second call while it shows
 * does nothing. Its buttons either postpone or start the default-launcher flow, and both log
 * analytics off the main thread. The bottom_chooser_visible preference is cleared on every exit
 * path: through the buttons, the dismiss listener or the else branch. showPremiumAlert decides on
 * which install day the premium worker is enqueued, and getRawResourceId maps each chooser step to
 * its animation.
 */
package velbelio

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.Launcher
import com.welrovan.android.R
import com.welrovan.android.worker.PremiumSubscriptionAlertWorker
import com.welrovan.android.worker.WeatherAlertWorker

object BottomChooserDialog {

    private var chooserDialog: Dialog? = null

    @JvmStatic
    fun startWeatherAlert(context: Context){
        WeatherAlertWorker.schedule(context)
    }

    @JvmStatic
    fun createPreparingWeatherView(context: Context) : View {
        val layoutInflater = LayoutInflater.from(context)
        // With a null root, the XML root's layout params are not applied, so the caller's
        // container supplies them.
        return layoutInflater.inflate(R.layout.dialog_preparing_weather, null)
    }

    /*Show Bottom Chooser at bottom of layout*/
    @JvmStatic
    fun showBottomChooser(context: Context) {
        val sharedPreferenceUtils = AppPreferences.getInstance()
        // The chooser is shown only when the user has not opted out and this app is not already
        // the default launcher.
        if (!sharedPreferenceUtils.preferences.getBoolean("bottom_chooser_dont_show_again", false)
            && !LauncherChooser.isDefaultLauncher(context)) {
            if (chooserDialog?.isShowing == true) {
                return
            }
            chooserDialog = Dialog(context)
            chooserDialog?.let { dialog ->
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCancelable(true)
                dialog.setContentView(R.layout.launcher_bottom_chooser_layout)
                val window: Window? = dialog.window
                if (window != null) {
                    val layoutParams = window.attributes
                    layoutParams.gravity = Gravity.BOTTOM
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.dimAmount = 0.6f
                    window.attributes = layoutParams
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    // setLayout replaces the MATCH_PARENT height set above with WRAP_CONTENT, so
                    // the sheet sits at the bottom at its content height over a transparent
                    // background.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                     ViewGroup.LayoutParams.WRAP_CONTENT)
                }

                dialog.findViewById<Button>(R.id.bt_chooser_later).setOnClickListener {
                    // Dismissing first also fires BottomChooserDismissListener, which clears
                    // bottom_chooser_visible.
                    dialog.dismiss()
                    Launcher.getLauncher(context).setChooserPostponed(true)
                    BackgroundExecutor2.get().submit(LaterClickTask)
                }

                dialog.findViewById<Button>(R.id.bt_chooser_set_default).setOnClickListener {
                    dialog.dismiss()
                    AppPreferences.getInstance().preferences
                        .putBoolean("bottom_chooser_visible", false)
                    LauncherChooser.resetLauncherActivity(context, true)
                    LauncherChooser.openHomeScreen(context)
                    LauncherChooser.showLauncherChooser(context)
                    BackgroundExecutor2.get().submit(SetDefaultClickTask)
                }
                dialog.setOnDismissListener(BottomChooserDismissListener)
                // A freshly created dialog is not yet showing, so this shows it and logs
                // bt_chooser_shown once per creation.
                if (!dialog.isShowing) {
                    dialog.show()
                    Analytics.log(AnalyticsEvent.AnalyticsEventFactory
                                                          .create("bt_chooser_shown"))
                }
            }
        } else {
            // When the user has opted out or this app is already default, only the visible flag is
            // cleared.
            val sharedPreferenceUtils = AppPreferences.getInstance()
            sharedPreferenceUtils.preferences.putBoolean("bottom_chooser_visible", false)
        }
    }

    @JvmStatic
    fun showPremiumAlert(context: Context, day: Int) {
        if (BillingManager.isPremium()) {
            return
        }
        // Within the first week only days 1, 3 and 7 enqueue. Other days do nothing and nothing is
        // stored, so later scheduling starts from the default of 7.
        if (day <= 7) {
            if(day == 1 || day == 3 || day == 7){
                PremiumSubscriptionAlertWorker.enqueueIfEnabled(context)
                return
            }
        } else {
            val sharedPreferenceUtils = AppPreferences.getInstance()
            val lastDayShown = sharedPreferenceUtils.preferences
                                                    .getInt("last_premium_subscription_shown", 7)
            val frequency = FirebaseRemoteConfig.getInstance()
                                             .getLong("premium_subscription_alert_day_frequency_count")
            // Only an exact match fires. With a frequency of 5 the alert comes on day 12, which is
            // then stored, so the next one is day 17.
            val nextShowDay = lastDayShown + frequency.toInt()
            if(nextShowDay == day){
                PremiumSubscriptionAlertWorker.enqueueIfEnabled(context)
                sharedPreferenceUtils.preferences.putInt("last_premium_subscription_shown", nextShowDay)
            }

        }

    }

    /*Returns the raw animation resource for a chooser step*/
    @JvmStatic
    fun getRawResourceId(step: LauncherChooser.ChooserStep): Int {
        // The when has no else branch, so any new ChooserStep constant must get a branch here or
        // the code will not compile.
        return when (step) {
            LauncherChooser.ChooserStep.TAP_LAUNCHER -> R.raw.tap_weatherport
            LauncherChooser.ChooserStep.FINAL_STEP -> R.raw.final_step_tap_always
            LauncherChooser.ChooserStep.TAP_LAUNCHER_TAP_ALWAYS ->  R.raw.tap_weatherport_then_tap_always
            LauncherChooser.ChooserStep.TAP_USE_AS_DEFAULT -> R.raw.lg_tap_use_as_deault_app
            LauncherChooser.ChooserStep.TAP_LAUNCHER_USE_AS_DEFAULT -> R.raw.lg_tap_weatherport_then_tap_use_as_default_app
            LauncherChooser.ChooserStep.TAP_REMEMBER_CHOICE ->  R.raw.redmi_tap_remember_choice_then_tap_weatherport

        }
    }
}
