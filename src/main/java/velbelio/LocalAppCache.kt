/*
 * Keeps one shared cache of launchable apps, built from the launcher-apps service, with the app's
 * own packages and home-screen apps left out. getApps serves the list and reuses it for five
 * seconds after a sync. After that it starts a background reload guarded by a one-permit
 * semaphore; the reload waits on a second task in the same three-thread pool and swaps the list's
 * contents under the instance lock. addPackage and removePackage patch the list in place on that
 * pool. searchApps ranks at most five name matches against whatever the list holds at that moment.
 */
package velbelio

import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.os.Process
import android.preference.PreferenceManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.browser.BrowserApp
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class LocalAppCache private constructor() {

    companion object {
        /**
         * List of browser apps that can be hidden within settings
         */
        private val excludedPackages = object : HashSet<String>() {
            init {
                add("com.welrovan.android")
                add("com.kite.android")
                add("com.myweather.android")
                add("com.weatherport.android")
                add("com.thesweepshub.android")
                add("com.primetimenews.android")
                add("com.prizegrab.android")
                add("com.samsung.android.app.watchmanagerstub")
            }
        }

        /**
         * The only instance; the private constructor leaves no other way to get one, so all
         * callers share one list and one pool.
         */
        val instance = LocalAppCache()

        /**
         * True when every query character appears in app in the same order, not necessarily next
         * to each other. For "chrome", "crm" matches (c at 0, r at 2, m at 4), while "cmr" does
         * not, because no r follows the m. An empty query, or one longer than app, gives false.
         */
        private fun matches(app: String, query: String): Boolean {
            val queryLength = query.length

            if (app.length >= queryLength && queryLength > 0) {

                var matchCount = 0

                for (i in app.indices) {
                    if (app[i] == query[matchCount]) {
                        matchCount++
                        if (matchCount == queryLength)
                            return true
                    }
                }
            }
            return false
        }

        fun isExcludedBrowser(app: LocalApp2): Boolean {
            // Both must hold: the package is in the listed set and the name contains "browser" in any
            // case.
            return excludedPackages.contains(app.packageName) && app.name.contains("browser", ignoreCase = true)
        }

        /**
         * Reads the application's default preferences; gives false when the key was never written.
         */
        fun shouldHideBrowser(): Boolean {
            return PreferenceManager
                    .getDefaultSharedPreferences(BrowserApp.application)
                    .getBoolean("isBrowserDisabled", false)
        }
    }

    /**
     * Collects packages that handle the HOME intent, skipping those the remote config value
     * contains. On an exception it returns whatever was gathered so far.
     */
    private fun getLauncherApps(context: Context): Set<String> {
        val excludedSet = HashSet<String>()
        // The remote value is a single string; a package is skipped when its name occurs anywhere
        // inside it as a substring.
        val excluded = FirebaseRemoteConfig.getInstance().getString("settings_app_packages")
        try {
            val pm = context.packageManager
            val i = Intent(Intent.ACTION_MAIN)
            i.addCategory(Intent.CATEGORY_HOME)
            val homeActivities = pm.queryIntentActivities(i, 0)
            for (item in homeActivities) {
                if (!excluded.contains(item.activityInfo.packageName)) {
                    excludedSet.add(item.activityInfo.packageName)
                }
            }
        } catch (e: Exception) {
        }
        return excludedSet
    }

    fun getLauncherPackages(context: Context): Set<String> {
        return getLauncherApps(context)
    }

    fun isExcludedPackage(packageName: String): Boolean {
        // True for only two names: a fixed package and this app's own id, so the app never lists
        // itself.
        return (packageName == "com.welrovan.android"
                || packageName == BrowserApp.applicationId)
    }

    fun searchApps(query: String): ArrayList<LocalApp2> {

        val sortedApps = ArrayList<LocalApp2>()
        val locals = mLocalApps
        val queryLength = query.length
        // A null list or an empty query gives an empty result, which also keeps lowercaseQuery[0]
        // below from failing.
        if (locals != null && queryLength > 0) {

            val lowercaseQuery = query.lowercase(Locale.US)


            for (app in locals) {

                val lowercaseApp = app.name.lowercase(Locale.US)

                // The contains check drops an app that is already in the result by equals.
                if (matches(lowercaseApp, lowercaseQuery) && !sortedApps.contains(app)) {
                    if(shouldHideBrowser() && isExcludedBrowser(app)) {
                        continue
                    }

                    sortedApps.add(app)
                }
            }

            // Apps are ranked by where the query's first character first appears in the lowercased
            // name, lowest value first. At most five are returned.
            val firstChar = lowercaseQuery[0]
            // Because matches passed, firstChar occurs in every kept name, so each index is 0 or
            // more. With query "m", "music" (0) comes before "camera" (2); equal indexes keep the
            // scan order.
            sortedApps.sortWith(Comparator { o1, o2 ->
                val o1Index = o1.name.lowercase(Locale.US).indexOf(firstChar)
                val o2Index = o2.name.lowercase(Locale.US).indexOf(firstChar)
                o1Index.compareTo(o2Index)
            })

            return if (sortedApps.size < 5) {
                sortedApps
            } else
                ArrayList(sortedApps.subList(0, 5))

        } else {
            return sortedApps
        }
    }

    /**
     * Null until the first getApps call; after that it is a CopyOnWriteArrayList that is cleared
     * and refilled in place, so callers holding it see later updates.
     */
    var mLocalApps: MutableList<LocalApp2>? = null
    /**
     * Written by loadInstalledApps at the end of a scan and read by getApps for the five-second
     * reuse.
     */
    private var mLastSync: Date? = null

    // guards against running more than one refresh at a time
    private val lock = Semaphore(1)

    /**
     * Three threads, because a getApps refresh holds one thread while waiting on the scan it
     * submits to another.
     */
    private val executor = Executors.newFixedThreadPool(3)

    /**
     * Scans every launcher activity for the current user and skips own packages, home-screen apps
     * and packages without a launch intent; an exception on one entry skips only that entry. A
     * package with several launcher activities adds one entry per activity.
     */
    private fun loadInstalledApps(context: Context): ArrayList<LocalApp2> {

        val apps = ArrayList<LocalApp2>()
        val launcherPackages = getLauncherPackages(context)
        val la = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
        for (p in la.getActivityList(null, Process.myUserHandle())) {
            try {
                if (!isExcludedPackage(p.applicationInfo.packageName) && !launcherPackages.contains(p.applicationInfo.packageName)) {
                    val intent = context.packageManager.getLaunchIntentForPackage(p.applicationInfo.packageName)
                            ?: continue

                    apps.add(LocalApp2(p.label.toString(), p.applicationInfo.packageName, intent))
                }
            } catch (e: Exception) {
            }
        }
        mLastSync = Date()
        return apps
    }

    fun loadAppsAsync(context: Context): Future<ArrayList<LocalApp2>> {
        return executor.submit(Callable { loadInstalledApps(context) })
    }

    /**
     * Fetching the new local launchable apps nearly instantly
     *
     * @return list of locally launchable {@link LocalApp2}
     */
    fun getApps(context: Context): List<LocalApp2> {
        val hasLoadedApps = mLocalApps
        val lastSync = mLastSync
        // reuse the loaded list if the last sync is less than 5 seconds old
        if (lastSync != null && (Date().time - lastSync.time) / 1000.toLong() < 5.toLong() && hasLoadedApps != null) {
            return hasLoadedApps
        }

        // When another refresh holds the permit, this call starts nothing and returns the list as
        // it stands.
        if (lock.tryAcquire()) {
            if (mLocalApps == null) {
                // The first caller gets this empty list back at once; it fills when the background
                // scan finishes.
                mLocalApps = CopyOnWriteArrayList()
            }

            executor.submit {
                try {
                    // Waits up to one minute; on timeout, interruption or a failed scan, the list
                    // keeps its old contents.
                    val refreshedApps = loadAppsAsync(context).get(1, TimeUnit.MINUTES)

                    if (refreshedApps != null) {
                        synchronized(this@LocalAppCache) {
                            // The list is cleared and refilled under the instance lock, the same
                            // lock that addPackage and removePackage take, so their edits do not
                            // interleave with a refill.
                            mLocalApps?.clear()
                            mLocalApps?.addAll(refreshedApps)
                        }
                    }
                } catch (e: InterruptedException) {
                } catch (e: ExecutionException) {
                } catch (e: TimeoutException) {
                } finally {
                    // Released in finally, so a failed refresh still lets the next getApps call
                    // start another.
                    lock.release()
                }
            }
        }
        return mLocalApps!!
    }

    fun removePackage(packageName: String) {
        // Empty names are ignored; the work runs later on the pool, so the list is not yet updated
        // when this returns.
        if (!packageName.isEmpty()) {
            executor.submit {
                try {
                    val list = mLocalApps ?: return@submit
                    synchronized(this@LocalAppCache) {
                        // Removes every entry with that package, not just the first.
                        list.removeAll(list.filter { packageName == it.packageName })
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    fun addPackage(context: Context, packageName: String) {
        if (!packageName.isEmpty()) {
            executor.submit {

                try {
                    val la = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
                    // Disabled packages are never added.
                    if (!la.isPackageEnabled(packageName, Process.myUserHandle())) {
                        return@submit
                    }

                    val launcherPackages = getLauncherPackages(context)

                    if (isExcludedPackage(packageName) || launcherPackages.contains(packageName)) {
                        return@submit
                    }

                    val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return@submit
                    val label = context.packageManager.getApplicationLabel(context.packageManager.getApplicationInfo(packageName, 0))
                    val newPackage = LocalApp2(label.toString(), packageName, launchIntent)

                    synchronized(this@LocalAppCache) {
                        // any gives null on a null list, so nothing is added until getApps has
                        // created the list; a package already present is not added twice.
                        if (mLocalApps?.any { it.packageName == packageName } == false) {
                            mLocalApps?.add(newPackage)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
}
