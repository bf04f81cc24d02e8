package velbelio

import android.content.Intent

/**
 * This class represents a local application with its name, package name, launcher intent, and custom icon.
 *
 * @property name The name of the application.
 * @property packageName The package name of the application.
 * @property launcherIntent The intent used to launch the application.
 * @property customIcon The custom icon (default is -1).
 */
class LocalApp2(
    /**
     * The name of the application.
     */
    var name: String,

    /**
     * The package name of the application.
     */
    var packageName: String,

    /**
     * The intent used to launch the application.
     */
    var launcherIntent: Intent
) {
    /**
     * The custom icon, -1 by default.
     */
    var customIcon: Int = -1

    /**
     * Checks if this LocalApp is equal to another object.
     *
     * @param other The other object to compare this to.
     * @return `true` if [other] is the same instance as this or if it is another LocalApp with the same properties,
     * `false` otherwise.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // LocalApp2 cannot be subclassed, so this check admits only LocalApp2 instances.
        if (other !is LocalApp2) return false

        // customIcon counts too, so two apps that differ only in icon are unequal.
        return name == other.name &&
                packageName == other.packageName &&
                launcherIntent == other.launcherIntent &&
                customIcon == other.customIcon
    }

    /**
     * Computes a hash code for this LocalApp.
     *
     * @return A hash code value for this LocalApp.
     */
    override fun hashCode(): Int {
        // Every field is a var, so changing one after the app is stored in a hashed collection
        // changes its hash.
        var result = name.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + launcherIntent.hashCode()
        // customIcon is added as is: with the default -1, the result is 31 times the previous
        // value minus 1, wrapping on overflow.
        result = 31 * result + customIcon
        return result
    }

    /**
     * Returns a string representation of this LocalApp.
     *
     * @return A string representation of this LocalApp.
     */
    override fun toString(): String {
        return "LocalApp(name=$name, packageName=$packageName, launcherIntent=$launcherIntent, customIcon=$customIcon)"
    }
}
