/*
 * Runs the launcher's one-time import of another launcher's home screen and its sync of folders
 * from remote config, then checks the outcome in the model's workspace items and in the stored
 * preferences. Before each test it clears the launcher state singleton, brings up the settings
 * provider, resets the home screen preferences and installs Notes, Clock and Maps, the apps the
 * favorites and folders refer to. Each home screen is a new Launcher activity built through the
 * Screens rule, so a second homeScreen() call acts as a later start. After each test the remote
 * values are emptied and fetched again, so one test's folders value does not reach the next.
 */
package com.welrovan.android

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velbelio.AppPreferences
import velbelio.FolderInfo
import velbelio.ItemInfo
import velbelio.LauncherAppState
import velbelio.await

/** The rules of the one-time import and of the remote-config folders. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowListingProviders::class])
class HomeScreenRulesTest {

    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun newLauncherState() {
        // Dropping the kept instance means the first home screen of each test starts from a new
        // launcher state instead of the previous test's.
        LauncherAppState.sInstance = null
        // The client is only opened so that the settings provider exists before preferences are
        // reset. It is closed at once, and the !! fails setup if the authority does not resolve.
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        HomeScreenRules.resetPreferences()
        Device.installApp("org.example.notes", "Notes")
        Device.installApp("org.example.clock", "Clock")
        Device.installApp("org.example.maps", "Maps")
    }

    @After
    fun remoteConfigBack() {
        // The values must be cleared before the fetch, because fetchAndActivate makes whatever the
        // local server holds at that moment the active config.
        LocalServer.remoteConfig.clear()
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
    }

    private fun homeScreen() = screens.build(Launcher::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()

    /** The database's items on the desktop, by title, each with its page and cell. */
    private fun placed(launcher: Launcher): Map<String, Triple<Long, Int, Int>> =
        launcher.model.bgDataModel.workspaceItems.associate { it.title.toString() to Triple(it.screen, it.cellX, it.cellY) }

    /**
     * Contents are sorted by title, so the comparisons do not depend on the order of the folder's
     * items. If two folders share a title, associate keeps the later one.
     */
    private fun folders(launcher: Launcher): Map<String, List<String>> = launcher.model.bgDataModel.workspaceItems
        .filterIsInstance<FolderInfo>().associate { f -> f.title.toString() to f.contents.map { it.title.toString() }.sorted() }

    @Test
    fun importRules() {
        // Launcher2 (no workspaceScreens): its screen numbers are the pages; hotseat items stay out.
        Device.installOtherLauncher("com.motorola.launcher3", launcher3 = false, favorites = listOf(
            Device.favorite(1, "Notes", "org.example.notes", -100, 1, 0, 2),
            Device.favorite(2, "Clock", "org.example.clock", -101, 0, 0, 0)))
        // A Launcher3 one tried later is not imported over the home screen that came first.
        val onePlus = Device.installOtherLauncher("net.oneplus.launcher", launcher3 = true, screens = listOf(9L to 0),
            favorites = listOf(Device.favorite(1, "Maps", "org.example.maps", -100, 9, 3, 3)))

        val launcher = homeScreen()
        // Notes comes in at page 1, cell (0, 2), which is its favorite's screen 1 and cell taken
        // unchanged. The -101 Clock entry and the OnePlus Maps entry are not placed.
        assertEquals(mapOf("Notes" to Triple(1L, 0, 2)), placed(launcher))
        val prefs = AppPreferences.getInstance().preferences
        // Each importer marks itself done on its first run, whether or not it found anything.
        for (key in listOf("lge_import_done", "moto_import_done", "oneplus_import_done", "touchwiz_import_done")) {
            assertTrue(key, prefs.getBoolean(key, false))
        }
        // Besides each importer's own flag, the import as a whole is recorded. It stays set for
        // the folder check below.
        assertTrue(prefs.getBoolean("import_from_third_party_launchers", false))
        assertEquals(1, onePlus.queries) // only asked whether it has workspaceScreens

        // After an import the remote folders are not put on the home screen.
        HomeScreenRules.remoteFolders("""{"version": 1, "folders": {"1": {"folder_name": "Tools",
            "shortcuts": {"org.example.notes": 0, "org.example.clock": 0}}}}""")
        assertEquals(emptyMap<String, List<String>>(), folders(homeScreen()))
    }

    @Test
    fun launcher3ImportTakesTheRankedPagesOnly() {
        Device.installOtherLauncher("com.sec.android.app.launcher", launcher3 = true,
            screens = listOf(20L to 1, 30L to 0), favorites = listOf(
                Device.favorite(1, "Notes", "org.example.notes", -100, 20, 1, 0),
                Device.favorite(2, "Clock", "org.example.clock", -100, 30, 2, 0),
                Device.favorite(3, "Maps", "org.example.maps", -100, 40, 0, 0)))

        // Screens are ranked 20 → 1 and 30 → 0, so Notes on screen 20 lands on page 1 and Clock on
        // screen 30 on page 0. Maps sits on screen 40, which has no rank, so it is dropped.
        assertEquals(mapOf("Notes" to Triple(1L, 1, 0), "Clock" to Triple(0L, 2, 0)), placed(homeScreen()))
    }

    @Test
    fun folderSyncRules() {
        HomeScreenRules.remoteFolders("""{"version": 1, "folders": {
            "1": {"folder_name": "Tools", "shortcuts": {"org.example.notes": 0, "org.example.clock": 1}},
            "2": {"folder_name": "Kept", "state": 1, "shortcuts": {"org.example.maps": 0, "org.example.clock": 0}},
            "3": {"folder_name": "Lonely", "shortcuts": {"org.example.maps": 0, "org.example.missing": 0}}}}""")
        // A folder needs two apps that are installed.
        assertEquals(mapOf("Tools" to listOf("Clock", "Notes"), "Kept" to listOf("Clock", "Maps")), folders(homeScreen()))

        // The same version changes nothing, whatever it holds.
        HomeScreenRules.remoteFolders("""{"version": 1, "folders": {}}""")
        assertEquals(setOf("Tools", "Kept"), folders(homeScreen()).keys)

        // A newer one takes folders and apps away, except those marked to stay (state 1, value 1).
        HomeScreenRules.remoteFolders("""{"version": 2, "folders": {"1": {"folder_name": "Tools", "shortcuts": {}}}}""")
        val launcher = homeScreen()
        // Tools keeps Clock, whose value was 1, and loses Notes, whose value was 0. Kept has state
        // 1, so it stays whole even though version 2 leaves it out.
        assertEquals(mapOf("Tools" to listOf("Clock"), "Kept" to listOf("Clock", "Maps")), folders(launcher))
        assertTrue(AppPreferences.getInstance().preferences.getBoolean("has_remote_config_version_changed", false))
        // The check goes to the raw items as well as the folders map, so no leftover item of any
        // type carries the title Lonely.
        assertFalse(launcher.model.bgDataModel.workspaceItems.any { (it as ItemInfo).title == "Lonely" })
    }

    @Test
    fun anAppANewerVersionPutsInAFolderLeavesWithALaterOne() {
        HomeScreenRules.remoteFolders("""{"version": 1, "folders": {"1": {"folder_name": "Tools",
            "shortcuts": {"org.example.notes": 0, "org.example.clock": 0}}}}""")
        // Each home screen start applies the version active at that point. Without these starts
        // between fetches, versions 1 and 2 would never be applied.
        homeScreen()
        HomeScreenRules.remoteFolders("""{"version": 2, "folders": {"1": {"folder_name": "Tools",
            "shortcuts": {"org.example.notes": 0, "org.example.clock": 0, "org.example.maps": 0}}}}""")
        homeScreen()
        HomeScreenRules.remoteFolders("""{"version": 3, "folders": {"1": {"folder_name": "Tools",
            "shortcuts": {"org.example.notes": 0, "org.example.clock": 0}}}}""")
        // Maps arrived with version 2 and is gone again under version 3, so Tools holds only the
        // two apps it had at first.
        assertEquals(mapOf("Tools" to listOf("Clock", "Notes")), folders(homeScreen()))
    }

}
