/*
 * Imports once from the launcher package in PACKAGE_NAME. KEY_DONE is set before importing, so
 * later calls return true without importing, even if the first attempt failed.
 */
package velbelio

import android.content.Context

internal class LgLauncherImporter(context: Context) : LauncherDataImporter(context, PACKAGE_NAME) {
    fun runImportOnce(): Boolean {
        // ~ should run only once
        return if (AppPreferences.getInstance().preferences.getBoolean(KEY_DONE, false)) {
            true
        } else {
            AppPreferences.getInstance().preferences.putBoolean(KEY_DONE, true)
            importFromLauncher()
        }
    }

    companion object {
        private const val PACKAGE_NAME = "com.lge.launcher3"
        private const val KEY_DONE = "lge_import_done"
    }
}
