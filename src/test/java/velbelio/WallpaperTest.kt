/*
 * Checks the wallpaper-pack flow under Robolectric. Remote config names a zip on the local server,
 * with a version and a folder. WallpaperDownloadWorker downloads the zip and unpacks it into the
 * app's files directory, and the preferences record the version code and the folder. Each test
 * starts with no pack, then either lets the launcher schedule the unique work and releases its
 * constraints, or runs the worker directly. It then inspects the preferences, the files and the
 * endpoint's request count, and reads the rotation through WallpaperUtils.getWallpaperPath.
 */
package velbelio

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.welrovan.android.App
import com.welrovan.android.Launcher
import com.welrovan.android.R
import com.welrovan.android.Screens
import com.welrovan.android.worker.WallpaperDownloadWorker
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import localserver.WallpaperEndpoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The wallpaper pack: downloaded from the local server as remote config names it, and unpacked. */
@RunWith(RobolectricTestRunner::class)
class WallpaperTest {

    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val prefs get() = AppPreferences.getInstance().preferences

    @Before
    fun setUp() {
        // A synchronous executor runs released work on the calling thread instead of a background
        // pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Loads the bundled defaults so every remote-config key has a value before a test
        // overrides wallpaper_url_config.
        await(FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults))
        // Clearing the singleton makes the launcher build fresh state for this test's Application.
        LauncherAppState.sInstance = null
        // Acquiring a client for the settings authority starts that provider; the !! fails setup
        // if no provider answers.
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        prefs.putBoolean("isOnBoardingCompleted", true)
        // Version 0 with an empty path and an empty current wallpaper means no pack has been
        // downloaded yet.
        prefs.putInt("wallpaper_version_code", 0)
        prefs.putString("wallpaper_path", "")
        prefs.putString("current_wallpaper", "")
    }

    @After
    fun tearDown() {
        // Restores reachability, because a test that cut the server off would otherwise break
        // downloads in later tests.
        LocalServer.reachable = true
        // Drops this test's overrides and refetches, so remote config returns to the server's
        // empty set.
        LocalServer.remoteConfig.clear()
        await(FirebaseRemoteConfig.getInstance().fetchAndActivate())
    }

    /**
     * Builds the JSON carried by wallpaper_url_config. By default the URL asks the local server
     * for the folder's zip with count=3, which the assertions expect as wallpaper_1.png to
     * wallpaper_3.png.
     */
    private fun pack(version: Int, folder: String, url: String = "${LocalServer.start()}wallpapers/$folder.zip?count=3") =
        NewsTestSupport.remoteConfig(mapOf("wallpaper_url_config" to
            """{"file_url":"$url","version":$version,"unzip_folder_name":"$folder"}"""))

    /**
     * Calls doWork directly and blocks until the coroutine returns, so the Result can be checked
     * without WorkManager scheduling anything.
     */
    private fun runWorker() = NewsTestSupport.offMain { runBlocking {
        TestListenableWorkerBuilder<WallpaperDownloadWorker>(app).build().doWork() }
    }

    @Test
    fun theLauncherSchedulesTheDownloadAndThePackIsExtracted() {
        pack(2, "autumn")
        screens.build(Launcher::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()

        // The launcher enqueues the download as unique work under this name; single() fails if
        // none or several exist.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("##WallpaperDownloadWorker").get().single()
        // The test driver marks every constraint of that work as met, so it runs now.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        // Version 2 is written once extraction is done, so polling on it waits for the whole
        // download and unzip.
        NewsTestSupport.waitFor("the pack extracted") { prefs.getInt("wallpaper_version_code", 0) == 2 }

        assertEquals("autumn", prefs.getString("wallpaper_path", ""))
        val folder = File(app.filesDir, "autumn")
        assertEquals(listOf("wallpaper_1.png", "wallpaper_2.png", "wallpaper_3.png"), folder.list()!!.sorted())
        // Compares the file's bytes with the entry served at autumn/wallpaper_2.png, showing the
        // folder prefix is stripped into the autumn directory.
        assertTrue(File(folder, "wallpaper_2.png").readBytes().contentEquals(
            WallpaperEndpoint.pack("autumn", 3).let { zipEntry(it, "autumn/wallpaper_2.png") }))
        // The zip was saved under the version-prefixed name, 2 here, and is removed after
        // unpacking.
        assertFalse("the downloaded zip is deleted", File(app.filesDir, "2_wallpaper.zip").exists())
    }

    @Test
    fun downloadRulesAndTheRotationOverTheExtractedPack() {
        pack(3, "winter")
        assertTrue(runWorker() is ListenableWorker.Result.Success)
        assertEquals("winter", prefs.getString("wallpaper_path", ""))

        // a newer pack replaces the old folder
        pack(4, "spring")
        assertTrue(runWorker() is ListenableWorker.Result.Success)
        // A newer pack in a different folder deletes the old folder.
        assertFalse(File(app.filesDir, "winter").exists())
        assertTrue(File(app.filesDir, "spring").isDirectory)

        // not newer than the one downloaded, or version 1: nothing is asked
        val asked = WallpaperEndpoint.received.size
        // Version 4 equals the stored 4, so it is not newer.
        pack(4, "again")
        assertTrue(runWorker() is ListenableWorker.Result.Success)
        // Resetting to 0 isolates the version-1 rule: 1 exceeds 0 yet is still not fetched.
        prefs.putInt("wallpaper_version_code", 0)
        pack(1, "first")
        assertTrue(runWorker() is ListenableWorker.Result.Success)
        // An unchanged count shows neither run reached the server, although both report Success.
        assertEquals(asked, WallpaperEndpoint.received.size)

        // no URL, or no answer: tried again later
        pack(5, "summer", url = "")
        // An empty file_url gives Retry, not Failure.
        assertTrue(runWorker() is ListenableWorker.Result.Retry)
        pack(5, "summer")
        LocalServer.reachable = false
        // An unreachable server also gives Retry.
        assertTrue(runWorker() is ListenableWorker.Result.Retry)
        // Neither failed attempt wrote a version, so the reset value 0 stands.
        assertEquals(0, prefs.getInt("wallpaper_version_code", 0))

        // the rotation walks the pack in order and starts over
        prefs.putString("wallpaper_path", "spring")
        // Each call advances the rotation: four calls walk three pictures.
        val picks = (1..4).map { File(WallpaperUtils.getWallpaperPath(app)).name }
        // The first three picks are each picture once, in whatever order the folder lists them.
        assertEquals(listOf("wallpaper_1.png", "wallpaper_2.png", "wallpaper_3.png"), picks.take(3).sorted())
        // The fourth pick equals the first, so the rotation wraps.
        assertEquals(picks[0], picks[3])
    }

    /**
     * Returns the bytes of the named entry, or throws if the zip has no such entry.
     */
    private fun zipEntry(zip: ByteArray, name: String): ByteArray {
        java.util.zip.ZipInputStream(zip.inputStream()).use { input ->
            while (true) {
                val entry = input.nextEntry ?: break
                // readBytes stops at the end of the current entry, so only that entry's data is
                // returned.
                if (entry.name == name) return input.readBytes()
            }
        }
        error("no $name")
    }

    @Test
    fun aNewerPackInTheSameFolderKeepsItsWallpapers() {
        pack(3, "winter")
        assertTrue(runWorker() is ListenableWorker.Result.Success)
        pack(4, "winter")
        // Version 4 unpacks into the same winter folder; the old folder is not deleted before the
        // new files go in.
        assertTrue(runWorker() is ListenableWorker.Result.Success)

        assertEquals(4, prefs.getInt("wallpaper_version_code", 0))
        assertEquals(listOf("wallpaper_1.png", "wallpaper_2.png", "wallpaper_3.png"),
            File(app.filesDir, "winter").list()!!.sorted())
    }

    @Test
    fun aPackWhoseFolderIsGoneGivesNoWallpaperInsteadOfCrashing() {
        // neither a folder "gone" in files nor a bundled gone.zip
        prefs.putString("wallpaper_path", "gone")
        // With no folder and no bundled zip of that name, the path is the empty string rather than
        // an exception.
        assertEquals("", WallpaperUtils.getWallpaperPath(app))
    }
}
