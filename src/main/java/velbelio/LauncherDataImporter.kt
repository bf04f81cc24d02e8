/*
 * Imports home-screen data from another launcher's content provider under the authority
 * "<package>.settings". If that provider's workspaceScreens table can be queried,
 * Launcher3Importer reads the data. This happens only when a provider with the matching package
 * and authority is found and its read permission, if any, is held. Otherwise Launcher2Importer
 * reads it. Subclasses supply the package name and call importFromLauncher.
 */
package velbelio

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import android.text.TextUtils

internal abstract class LauncherDataImporter(private val context: Context, private val packageName: String) {
    private val authority: String
    private val workspaceScreensUri: String
    protected fun importFromLauncher(): Boolean {
        return if (hasWorkspaceScreens(context)) {
            Logger2.debug("importing from launcher 3")
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(authority)) {
                if (!Launcher3Importer.shouldSkipImport(context)) {
                    // only import from the launcher's own provider, and only if it can be read
                    for (info in context.packageManager.queryContentProviders(null, context.applicationInfo.uid, 0)) {
                        if (packageName == info.packageName && authority == info.authority
                            && (TextUtils.isEmpty(info.readPermission)
                                    || context.checkPermission(info.readPermission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED)) {
                            return Launcher3Importer(context, authority).importData()
                        }
                    }
                }
            }
            // Reached when the name or authority is empty, when import is skipped, or when no
            // readable matching provider is found.
            false
        } else {
            Logger2.debug("importing from launcher 2")
            Launcher2Importer.importData(context, packageName, authority)
        }
    }

    /**
     * Any query exception or null cursor counts as absent; the cursor only probes the table and is
     * closed at once.
     */
    private fun hasWorkspaceScreens(context: Context): Boolean {
        val cursor = try {
            context.getContentResolver().query(Uri.parse(workspaceScreensUri), null, null, null, "screenRank") ?: return false
        } catch (e: Exception) {
            return false
        }
        cursor.close()
        return true
    }

    companion object {}

    init {
        authority = "$packageName.settings"
        // Built after authority, which it embeds.
        workspaceScreensUri = "content://$authority/workspaceScreens"
    }
}
