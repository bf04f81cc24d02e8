/*
 * Imports once from the launcher package named by PACKAGE_NAME. It marks KEY_DONE before
 * importing, so every later call returns true and skips the import, even if the first import
 * failed.
 */
package velbelio

import android.content.Context

internal class MotorolaLauncherImporter(context: Context) : LauncherDataImporter(context, PACKAGE_NAME) {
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
        private const val PACKAGE_NAME = "com.motorola.launcher3"
        private const val KEY_DONE = "moto_import_done"
    }
}
