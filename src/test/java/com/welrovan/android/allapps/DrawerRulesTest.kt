/*
 * Checks the rules by which AlphabeticalAppsList lays out the drawer's items. Before each test,
 * setup resets the launcher singleton, creates the settings provider, marks onboarding done and
 * gives the repository a new in-memory Room DAO, so no launch counts leak between tests. install
 * registers fake launchable apps, and drawerList builds a home screen through Screens and returns
 * its list. rows flattens the items to strings, so a whole layout is compared in one assertion.
 * The usage test calls AppUsageStats, whose writes land later, so it polls the DAO until they
 * appear.
 */
package com.welrovan.android.allapps

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrovan.android.App
import com.welrovan.android.Launcher
import com.welrovan.android.Screens
import com.welrovan.android.db.AppDatabase
import com.welrovan.android.wallpaper.WallpaperActivity
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velbelio.AlphabeticalAppsList
import velbelio.AppPreferences
import velbelio.AppUsageStats
import velbelio.LauncherAppState
import velbelio.RepositoryHolder
import velbelio.await

/** The all-apps list's rules: sections and grid cells, where the extra rows go, and app use. */
@RunWith(RobolectricTestRunner::class)
class DrawerRulesTest {

    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun newLauncherState() {
        LauncherAppState.sInstance = null
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)
        // allowMainThreadQueries lets the test query the DAO directly from its own thread, which
        // Robolectric runs as the main thread.
        RepositoryHolder.getRepository().dao = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java)
            .allowMainThreadQueries().build().localAppDao()
    }

    private fun install(vararg labels: String) {
        for (label in labels) {
            // The package is named after the label's index in the arguments. For example, "7 Days"
            // at index 1 becomes org.example.n1 and "Alpha" at index 3 becomes org.example.n3.
            // indexOf returns the first match, so repeated labels share a package.
            val packageName = "org.example.n" + labels.indexOf(label)
            shadowOf(app.packageManager).addResolveInfoForIntent(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                ResolveInfo().apply {
                    activityInfo = ActivityInfo().apply {
                        this.packageName = packageName
                        name = "$packageName.Main"
                        nonLocalizedLabel = label
                        applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
                    }
                })
        }
    }

    private fun drawerList(): AlphabeticalAppsList = screens.build(Launcher::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get().appDrawer.appsList

    /**
     * A type-1 item prints as the label of the item right after it, so it needs an item behind it.
     * Type-2 items print title@row,column, and any other type prints only its number.
     */
    private fun rows(list: AlphabeticalAppsList) = list.items.map {
        when (it.viewType) {
            1 -> "[" + list.items[list.items.indexOf(it) + 1].label + "]"
            2 -> "${it.appInfo.title}@${it.gridRow},${it.gridColumn}"
            else -> "type${it.viewType}"
        }
    }

    @Test
    fun appsFallIntoSectionsByTheirFirstLetterAndEachSectionStartsAGridRow() {
        // Trace of the expected rows: "7 Days" sits alone under # on row 0. The five A apps fill
        // row 1 at columns 0 to 3, and Axe wraps to row 2, so a row holds four cells. B starts a
        // fresh row 3 instead of filling row 2, and beta, Bike and Browser share it.
        install("beta", "7 Days", "apple", "Alpha", "Archive", "Atlas", "Axe", "Bike")
        val list = drawerList()

        // The header, the recent-apps row, then the sections: digits under "#", letters ignoring case.
        assertEquals(listOf("type64", "type512", "[#]", "7 Days@0,0",
            "[A]", "Alpha@1,0", "apple@1,1", "Archive@1,2", "Atlas@1,3", "Axe@2,0",
            "[B]", "beta@3,0", "Bike@3,1", "Browser@3,2"), rows(list))
        assertEquals(listOf("#", "A", "B"), list.sectionInfos.map { it.name })
    }

    @Test
    fun theRecentRowFollowsTheHeaderOrThePromptAndAFilterDropsSectionsAndExtraRows() {
        install("Notes", "Clock")
        var list = drawerList()
        // Each section begins its own row even when it has a single app, so three apps give rows
        // 0, 1 and 2.
        assertEquals(listOf("type64", "type512", "[B]", "Browser@0,0", "[C]", "Clock@1,0", "[N]", "Notes@2,0"), rows(list))

        // Filtered: the matching apps alone, then an empty-row marker; no match gives the "none" row.
        list.setFilteredKeys(arrayListOf(list.appInfoByKey.values.first { it.title == "Notes" }.toComponentKey()))
        assertEquals(listOf("type64", "Notes@0,0", "type32"), rows(list))
        // An empty key list is a filter that matches nothing; it is not the same as having no
        // filter.
        list.setFilteredKeys(arrayListOf())
        assertEquals(listOf("type64", "type8"), rows(list))

        // While another app is the default home app, the prompt to make this one so comes first.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
            ResolveInfo().apply {
                // A competing home activity with priority 100. The assert after it confirms the
                // app no longer counts as default before the prompt is tested.
                priority = 100
                activityInfo = ActivityInfo().apply {
                    packageName = "org.example.home"
                    name = "org.example.home.Home"
                    applicationInfo = ApplicationInfo().apply { packageName = "org.example.home" }
                }
            })
        assertTrue(!velbelio.LauncherChooser.isDefaultLauncher(app))
        // The flag is set on the local server, then fetched and activated. await blocks until that
        // finishes. The finally removes the flag and fetches again, so later tests read the
        // default.
        LocalServer.remoteConfig["show_appdrawer_launcher_default_message"] = "true"
        try {
            await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
            list = drawerList()
            // The list is rebuilt after the fetch, and the expected list gains type 4096 right
            // after type 64, ahead of the recent row.
            assertEquals(listOf("type64", "type4096", "type512", "[B]", "Browser@0,0", "[C]", "Clock@1,0", "[N]", "Notes@2,0"), rows(list))
        } finally {
            LocalServer.remoteConfig.remove("show_appdrawer_launcher_default_message")
            await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
        }
    }

    @Test
    fun eachLaunchCountsAndMovesTheAppToTheFrontButTheLauncherWallpaperScreenDoesNot() {
        val dao = RepositoryHolder.getRepository().dao
        // Records a launch, then polls for up to 10 s until the package's row exists, because the
        // write lands after recordAppLaunch returns.
        fun launch(component: ComponentName) {
            AppUsageStats.recordAppLaunch(Intent(Intent.ACTION_MAIN).setComponent(component))
            val deadline = System.currentTimeMillis() + 10_000
            // Only the first launch of a package ends this loop on a new row. The second Notes
            // launch finds its row already there, which is why a 200 ms sleep follows the three
            // launches.
            while (dao.findByPackageName(component.packageName) == null) {
                assertTrue(System.currentTimeMillis() < deadline)
                Thread.sleep(10)
            }
            Thread.sleep(20)
        }
        val notes = ComponentName("org.example.notes", "org.example.notes.Main")
        val clock = ComponentName("org.example.clock", "org.example.clock.Main")
        launch(notes)
        launch(clock)
        launch(notes)
        Thread.sleep(200)
        // The app's own WallpaperActivity and an intent with no component are recorded too, and
        // the checks below expect neither to add a row.
        AppUsageStats.recordAppLaunch(Intent(app, WallpaperActivity::class.java))
        AppUsageStats.recordAppLaunch(Intent(Intent.ACTION_VIEW))
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        // Notes was launched twice and last, so it comes first with count 2, ahead of Clock with
        // 1.
        assertEquals(listOf("org.example.notes" to 2L, "org.example.clock" to 1L),
            dao.getRecentApps(10).map { it.packageName to it.openCount })
        // With a limit of 1, only the top entry, Notes, is returned.
        assertEquals(listOf("org.example.notes"), AppUsageStats.getUsedPackages(1))
    }

    @Test
    fun aRowForAnAppNoLongerInstalledShowsTheDefaultIcon() {
        // The AppInfo is built for a package the package manager does not know, so it cannot load
        // that app's icon.
        val gone = com.welrovan.android.AppInfo(ActivityInfo().apply {
            packageName = "org.example.gone"
            name = "org.example.gone.Main"
            nonLocalizedLabel = "Gone"
            applicationInfo = ApplicationInfo().apply { packageName = "org.example.gone" }
        }, app.packageManager)
        val row = AllAppsIconRowView(app)
        row.applyFromAppInfo(gone)
        // Even so, the row's image view must end up with a drawable.
        assertTrue((row.getChildAt(0) as android.widget.ImageView).drawable != null)
    }
}
