/*
 * Exercises icon packs end to end with real drawing. installIconPack compiles a small pack with
 * aapt, registers it with the shadow package manager under the THEMES intent, and returns its
 * ResolveInfo. The first test opens IconPickerActivity on that pack, lays out its nested
 * RecyclerViews by hand and checks the result of a tap. The second drives the launcher's
 * long-press Edit icon flow and passes results between the launcher, EditIconActivity and the
 * picker with receiveResult. It then rebuilds the launcher to check the chosen icon.
 */
package velbelio

import android.app.Activity
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.welrovan.android.App
import com.welrovan.android.BubbleTextView
import com.welrovan.android.Device
import com.welrovan.android.HomeScreenRules
import com.welrovan.android.Launcher
import com.welrovan.android.R
import com.welrovan.android.Screens
import com.welrovan.android.iconpack.EditIconActivity
import com.welrovan.android.iconpack.IconPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Icon packs: the icon picker shows an installed pack's icons by category and returns the one tapped;
 * the edit-icon screen makes the one picked a home-screen icon (pictures drawn for real).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IconPickerTest {

    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val pack = "org.example.iconpack"

    /** The small icon pack app of src/test/iconpack, built with aapt and installed on the device. */
    private fun installIconPack(): ResolveInfo {
        // Needs aapt on the path and the framework resources APK at this location; a non-zero exit
        // fails the test at the assertion.
        val apk = File("target/iconpack.apk")
        val aapt = ProcessBuilder("aapt", "package", "-f", "-M", "src/test/iconpack/AndroidManifest.xml",
            "-S", "src/test/iconpack/res", "-I", "/usr/share/android-framework-res/framework-res.apk",
            "-F", apk.path).inheritIO().start()
        assertEquals(0, aapt.waitFor())
        // sourceDir points at the built APK, so the pack's resources come from that file.
        val application = ApplicationInfo().apply {
            packageName = pack
            sourceDir = apk.absolutePath
            publicSourceDir = sourceDir
        }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pack; applicationInfo = application })
        // its activity answers the icon-pack intent, as its manifest says
        val icons = ComponentName(pack, "$pack.Icons")
        // This label is what the picker shows as its title and the edit screen lists.
        shadowOf(app.packageManager).addActivityIfNotPresent(icons).nonLocalizedLabel = "Example Icons"
        shadowOf(app.packageManager).addIntentFilterForActivity(icons, IntentFilter("org.adw.launcher.THEMES"))
        // single() fails if any other activity also answers the THEMES intent.
        return app.packageManager.queryIntentActivities(Intent("org.adw.launcher.THEMES"), 0).single()
    }

    /**
     * A RecyclerView makes its children only once it is measured and laid out; this forces both at
     * 1080 by 1920.
     */
    private fun RecyclerView.laidOut() = apply {
        measure(1080, 1920)
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun aPackIconIsPickedAndReturned() {
        val packActivity = installIconPack()
        val picker = screens.build(IconPickerActivity::class.java,
            Intent(app, IconPickerActivity::class.java).putExtra("resolveInfo", packActivity).putExtra("packageName", pack))
            .setup().get()
        assertEquals("Example Icons", picker.title.toString())
        val categories = picker.findViewById<RecyclerView>(R.id.categoryRecyclerView)
        // The categories arrive later, so the test waits until there are two.
        NewsTestSupport.waitFor("the pack's categories") { categories.adapter!!.itemCount == 2 }

        // the first page: its title and icons, in the pack's order; a name without a drawable is left out
        val page = categories.laidOut().getChildAt(0)
        assertEquals("Communication", page.findViewById<TextView>(R.id.categoryTitle).text.toString())
        val icons = page.findViewById<RecyclerView>(R.id.iconRecyclerView).laidOut()
        assertEquals(listOf("mail", "phone"), (0 until icons.childCount).map { icons.getChildAt(it).contentDescription.toString() })
        // The second category is read from the loader directly, since only the first page is laid
        // out.
        assertEquals(listOf("clock"), IconPackLoader.loadIconPack(app, pack).iconCategories[1].icons.map { it.resourceName })

        icons.getChildAt(1).performClick()
        // Runs the pending main-thread work so that the picker has set its result and is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(pack, shadowOf(picker).resultIntent.getStringExtra("packageName"))
        // Tapping the second icon returns its resource name along with the pack's package.
        assertEquals("phone", shadowOf(picker).resultIntent.getStringExtra("resource"))
    }

    /**
     * Notes sits at cell (1, 0) of the cell layout the launcher returns for these ids.
     */
    private fun notes(launcher: Launcher) = launcher.getCellLayout(-100L, 0L).getChildAt(1, 0) as BubbleTextView

    /**
     * Depth-first search for the first TextView whose text is exactly this; null if there is none.
     */
    private fun View.withText(text: String): View? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).withText(text) } }

    /** Presses the Notes icon and lifts with no move, then taps Edit icon: the edit-icon screen the launcher asks for, and the screen. */
    private fun editNotesIcon(launcher: Launcher): Pair<Intent, EditIconActivity> {
        // A 1000 ms press opens the icon's menu, and the zero-length press then taps Edit icon.
        Device.press(launcher, notes(launcher), 1000)
        Device.press(launcher, launcher.dragLayer.withText("Edit icon")!!, 0)
        // The label must be the same after the press and the tap.
        assertEquals("Notes", notes(launcher).text.toString())
        val request = shadowOf(launcher).nextStartedActivityForResult.intent
        return request to screens.build(EditIconActivity::class.java, request).setup().get()
    }

    /**
     * The first child of the content view holds one entry per icon source; with no pack there is
     * only the app icon.
     */
    private fun EditIconActivity.packs() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup

    @Test
    fun aPackIconChosenOnTheEditIconScreenIsTheHomeScreenIconAfterARestart() {
        // Drops the app state singleton and creates the settings provider first, so the launcher
        // loads a fresh home screen.
        LauncherAppState.sInstance = null
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        HomeScreenRules.resetPreferences()
        Device.installApp("org.example.notes", "Notes")
        fun homeScreen() = screens.build(Launcher::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        val launcher = homeScreen()
        // Kept to compare by identity after backing out.
        val appIcon = notes(launcher).icon

        // no pack installed: the screen shows the icon alone, and back keeps it
        val (noPackRequest, noPack) = editNotesIcon(launcher)
        assertEquals(1, noPack.packs().childCount)
        // Back leaves the default canceled result, which the launcher receives without changing
        // the icon object.
        noPack.onBackPressedDispatcher.onBackPressed()
        shadowOf(launcher).receiveResult(noPackRequest, shadowOf(noPack).resultCode, null)
        assertSame(appIcon, notes(launcher).icon)

        // the pack listed and tapped, its green phone picked: the icon after a restart
        installIconPack()
        val (request, screen) = editNotesIcon(launcher)
        screen.packs().withText("Example Icons")!!.performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult.intent
        val picker = screens.build(IconPickerActivity::class.java, pick).setup().get()
        // Selects the second icon of the first category directly, not through the list views.
        picker.onIconSelected(IconPackLoader.loadIconPack(app, pack).iconCategories[0].icons[1])
        shadowOf(screen).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Results go from the picker to the edit screen and then to the launcher, in the order
        // activity results would arrive.
        shadowOf(launcher).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // Clearing the singleton again makes the new launcher reload from storage, so the chosen
        // icon must have been saved.
        LauncherAppState.sInstance = null
        val drawn = notes(homeScreen()).icon
        // drawn at the size of the other home-screen icons
        assertEquals(appIcon.bounds, drawn.bounds)
        val icon = (drawn as BitmapDrawable).bitmap
        // The centre pixel must have the colour the test expects from the pack's drawable, which
        // shows that the pack picture is drawn, not the app's own icon.
        assertEquals(0xFF43A047.toInt(), icon.getPixel(icon.width / 2, icon.height / 2))
    }
}
