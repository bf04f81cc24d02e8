/*
 * Picks one of four launcher activities from the Remote Config key "browser_name_variant" and
 * answers name, intent and app-name queries for it. applyVariant enables the chosen activity
 * component through PackageManager and disables the other three. It then clears needsApply. Every
 * getter except isMainActivity and isVariantClassName calls applyVariant first while needsApply is
 * still true, so the first such query does the component switch. Once applied, later Remote Config
 * changes are not read again in this process. Any value other than 1, 2 or 3 selects MainActivity.
 */
package velbelio

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.browser.BrowserApp
import com.welrovan.browser.MainActivity
import com.welrovan.browser.R
import com.welrovan.browser.VariantOneMainActivity
import com.welrovan.browser.VariantThreeMainActivity
import com.welrovan.browser.VariantTwoMainActivity
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Manager class to handle browser variant logic in a centralized way
 */
object BrowserVariantManager {
    /**
     * Stays 0 until applyVariant runs, which selects MainActivity; every when in this object maps
     * values outside 1..3 the same way.
     */
    private var variant: Int = 0
    /**
     * Getters read this without the lock as a quick check. It is cleared only at the end of
     * applyVariant, so if that method throws partway, the next query tries again.
     */
    private val needsApply = AtomicBoolean(true)

    /**
     * Apply browser variant settings based on Remote Config
     */
    @JvmStatic
    @Synchronized
    fun applyVariant() {
        // Checked again under the lock: a thread that saw true before entering may find another
        // thread has already applied the variant, and then it returns without touching component
        // states.
        if (!needsApply.get()) {
            return
        }

        // getLong gives a Long and toInt narrows it. For example, 2 selects
        // VariantTwoMainActivity, while 0 or 7 falls to the else branch.
        variant = FirebaseRemoteConfig.getInstance().getLong("browser_name_variant").toInt()
        
        // In each branch the target component is enabled before the others are disabled, so at no
        // moment between these calls are all four disabled. DONT_KILL_APP asks the platform not to
        // kill the running app on each state change.
        val pm: PackageManager = BrowserApp.application.getPackageManager()
        val componentMain = ComponentName(BrowserApp.application, MainActivity::class.java)
        val componentV1 = ComponentName(BrowserApp.application, VariantOneMainActivity::class.java)
        val componentV2 = ComponentName(BrowserApp.application, VariantTwoMainActivity::class.java)
        val componentV3 = ComponentName(BrowserApp.application, VariantThreeMainActivity::class.java)

        when (variant) {
            1 -> {
                pm.setComponentEnabledSetting(componentV1, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                pm.setComponentEnabledSetting(componentMain, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
                pm.setComponentEnabledSetting(componentV2, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
                pm.setComponentEnabledSetting(componentV3, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
            }
            2 -> {
                pm.setComponentEnabledSetting(componentV2, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                pm.setComponentEnabledSetting(componentMain, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
                pm.setComponentEnabledSetting(componentV1, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
                pm.setComponentEnabledSetting(componentV3, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
            }
            3 -> {
                pm.setComponentEnabledSetting(componentV3, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                pm.setComponentEnabledSetting(componentMain, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
                pm.setComponentEnabledSetting(componentV1, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
                pm.setComponentEnabledSetting(componentV2, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
            }
            else -> {
                pm.setComponentEnabledSetting(componentMain, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                pm.setComponentEnabledSetting(componentV1, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
                pm.setComponentEnabledSetting(componentV2, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
                pm.setComponentEnabledSetting(componentV3, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
            }
        }

        // Reached only after all four component states have been written.
        needsApply.set(false)
    }

    /**
     * Get the browser icon resource
     */
    @JvmStatic
    fun getVariantIcon(): Int {
        // Runs the lazy apply but returns the same mipmap for every variant.
        if (needsApply.get()) applyVariant()
        return R.mipmap.ic_browser_variant_1
    }

    /**
     * Get active variant class name
     */
    @JvmStatic
    fun getVariantClassName(): String {
        if (needsApply.get()) applyVariant()
        // canonicalName is nullable, and toString turns it into a non-null String. For these
        // classes it is the fully qualified dotted name that createVariantIntent and
        // resolveIntentUri use.
        return when (variant) {
            1 -> VariantOneMainActivity::class.java.canonicalName
            2 -> VariantTwoMainActivity::class.java.canonicalName
            3 -> VariantThreeMainActivity::class.java.canonicalName
            else -> MainActivity::class.java.canonicalName
        }.toString()
    }

    /**
     * Get active variant class name for direct comparison with ComponentName
     */
    @JvmStatic
    fun getVariantSimpleName(): String {
        if (needsApply.get()) applyVariant()
        // The class name without its package, e.g. "VariantTwoMainActivity" when the variant is 2;
        // isVariantComponent matches against this.
        return when (variant) {
            1 -> VariantOneMainActivity::class.java.simpleName
            2 -> VariantTwoMainActivity::class.java.simpleName
            3 -> VariantThreeMainActivity::class.java.simpleName
            else -> MainActivity::class.java.simpleName
        }
    }

    /**
     * Get active variant class name for comparison
     */
    @JvmStatic
    fun getVariantName(): String {
        if (needsApply.get()) applyVariant()
        return when (variant) {
            1 -> VariantOneMainActivity::class.java.name
            2 -> VariantTwoMainActivity::class.java.name
            3 -> VariantThreeMainActivity::class.java.name
            else -> MainActivity::class.java.name
        }
    }

    /**
     * Create a new Intent for the current variant
     */
    @JvmStatic
    fun createVariantIntent(): Intent {
        // Builds an explicit intent with only a component, from this app's applicationId and the
        // active fully qualified class name; no action, data or extras are set.
        if (needsApply.get()) applyVariant()
        return Intent().apply {
            component = ComponentName(
                BrowserApp.applicationId,
                getVariantClassName()
            )
        }
    }

    /**
     * Check if a component matches the current variant
     */
    @JvmStatic
    fun isVariantComponent(componentName: ComponentName?): Boolean {
        // This matches a class name that equals the active simple name or ends with it after a
        // dot. A null component or class name gives false.
        return componentName?.className?.let {
            // Example with the variant at 1: "com.welrovan.browser.VariantOneMainActivity" matches
            // by the dotted suffix, but "XVariantOneMainActivity" does not, because a dot must
            // come before the name.
            it == getVariantSimpleName() || it.endsWith(".${getVariantSimpleName()}")
        } ?: false
    }

    /**
     * Check if activity is a MainActivity
     */
    @JvmStatic
    fun isMainActivity(activity: Activity): Boolean {
        // A type check only: true for MainActivity and its subclasses, whatever variant is active.
        return activity is MainActivity
    }

    /**
     * Check if the text contains the name of any of the main activity classes
     */
    @JvmStatic
    fun isVariantClassName(className: String?): Boolean {
        // A substring test against all four canonical names, whichever variant is active, and it
        // never triggers applyVariant; null gives false.
        return if(className != null &&
            (className.contains("${MainActivity::class.java.canonicalName}") ||
             className.contains("${VariantOneMainActivity::class.java.canonicalName}") ||
             className.contains("${VariantTwoMainActivity::class.java.canonicalName}") ||
             className.contains("${VariantThreeMainActivity::class.java.canonicalName}"))) {
            true
        } else false
    }

    /**
     * Replace an intent URI that does not point to the current variant with one that does
     */
    @JvmStatic
    fun resolveIntentUri(intentUri: String?): String? {
        // Null and empty input come back unchanged.
        if(intentUri.isNullOrEmpty()) return intentUri

        // Substring test against the active fully qualified name. A non-matching URI is replaced
        // whole by a freshly built intent, so any action, data or extras it carried are lost.
        return if(!intentUri.contains(getVariantClassName())) {
            createVariantIntent().toUri(0)
        } else {
            intentUri
        }
    }

    /**
     * Get the app name shown for the current variant
     */
    @JvmStatic
    fun getVariantAppName(): String {
        // Each variant maps to its own string resource; the else branch covers 0 and any unknown
        // value.
        if (needsApply.get()) applyVariant()
        return when (variant) {
            1 -> BrowserApp.application.getString(R.string.internet)
            2 -> BrowserApp.application.getString(R.string.search_)
            3 -> BrowserApp.application.getString(R.string.web)
            else -> BrowserApp.application.getString(R.string.browser_)
        }
    }
}
