package velbelio

import android.app.Activity
import com.welrovan.android.WelcomeSplashScreen

/*Function to launch welcome splash screen
* */
object WelcomeSplashLauncher {

    /**
     * Static entry point so Java callers can pass a source tag through unchanged.
     */
    @JvmStatic
    fun openWelcomeSplash(activity: Activity, source: String){
        WelcomeSplashScreen.start(activity, source)
    }
}
