package com.welrovan.android

import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velbelio.AppPreferences
import velbelio.FolderInfo
import velbelio.LauncherAppState
import velbelio.await

/** Home screen behaviours, each through the running launcher. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun newLauncherState() {
        LauncherAppState.sInstance = null
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        HomeScreenRules.resetPreferences()
    }

    @After
    fun remoteConfigBack() {
        LocalServer.remoteConfig.clear()
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
    }

    private fun homeScreen() = Robolectric.buildActivity(Launcher::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()

    private fun labels(launcher: Launcher): List<String> = launcher.getCellLayout(-100L, 0L).let { page ->
        (0 until page.childCount).map { (page.getChildAt(it) as TextView).text.toString() }
    }

    private fun folder(launcher: Launcher, title: String): FolderInfo {
        val page = launcher.getCellLayout(-100L, 0L)
        return (0 until page.childCount).map { page.getChildAt(it).tag }.filterIsInstance<FolderInfo>().single { it.title == title }
    }

    @Test
    fun foldersFromRemoteConfigAppearAndFollowAChangedValue() {
        Device.installApp("org.example.notes", "Notes")
        Device.installApp("org.example.clock", "Clock")
        Device.installApp("org.example.maps", "Maps")
        HomeScreenRules.remoteFolders("""{"version": 1, "folders": {"7": {"folder_name": "Tools",
            "shortcuts": {"org.example.notes": 0, "org.example.clock": 0}}}}""")

        val launcher = homeScreen()
        val tools = folder(launcher, "Tools")
        assertEquals(listOf("Notes", "Clock").sorted(), tools.contents.map { it.title.toString() }.sorted())
        // The lowest free row, from the left; the apps fill the page from the top.
        assertEquals(0 to 4, tools.cellX to tools.cellY)
        assertEquals(listOf("Tools", "Clock", "Maps", "Notes"), labels(launcher).sortedBy { it != "Tools" })

        HomeScreenRules.remoteFolders("""{"version": 2, "folders": {"7": {"folder_name": "Work",
            "shortcuts": {"org.example.notes": 0, "org.example.clock": 0, "org.example.maps": 0}}}}""")
        val again = homeScreen()
        val work = folder(again, "Work")
        assertEquals(listOf("Clock", "Maps", "Notes"), work.contents.map { it.title.toString() }.sorted())
        assertFalse("Tools" in labels(again))
    }

    @Test
    @Config(shadows = [ShadowListingProviders::class])
    fun aFirstStartImportsTheOtherLaunchersHomeScreenOnce() {
        Device.installApp("org.example.notes", "Notes")
        Device.installApp("org.example.clock", "Clock")
        val other = Device.installOtherLauncher("com.lge.launcher3", launcher3 = true, screens = listOf(5L to 0), favorites = listOf(
            Device.favorite(1, "Notes", "org.example.notes", -100, 5, 2, 3),
            Device.favorite(2, "Games", null, -100, 5, 1, 1, itemType = 2),
            Device.favorite(3, "Clock", "org.example.clock", 2, 0, 0, 0)))

        val launcher = homeScreen()
        val page = launcher.getCellLayout(-100L, 0L)
        assertEquals("Notes", (page.getChildAt(2, 3) as TextView).text.toString())
        val games = page.getChildAt(1, 1).tag as FolderInfo
        assertEquals(listOf("Clock"), games.contents.map { it.title.toString() })
        assertTrue(AppPreferences.getInstance().preferences.getBoolean("lge_import_done", false))

        val queries = other.queries
        homeScreen()
        assertEquals(queries, other.queries)
    }
}
