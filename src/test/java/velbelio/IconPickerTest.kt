package velbelio

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.welrovan.android.App
import com.welrovan.android.R
import com.welrovan.android.iconpack.IconPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Icon packs: the icon picker shows an installed pack's icons by category and returns the one tapped. */
@RunWith(RobolectricTestRunner::class)
class IconPickerTest {

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val pack = "org.example.iconpack"

    /** The small icon pack app of src/test/iconpack, built with aapt and installed on the device. */
    private fun installIconPack(): ResolveInfo {
        val apk = File("target/iconpack.apk")
        val aapt = ProcessBuilder("aapt", "package", "-f", "-M", "src/test/iconpack/AndroidManifest.xml",
            "-S", "src/test/iconpack/res", "-I", "/usr/share/android-framework-res/framework-res.apk",
            "-F", apk.path).inheritIO().start()
        assertEquals(0, aapt.waitFor())
        val application = ApplicationInfo().apply {
            packageName = pack
            sourceDir = apk.absolutePath
            publicSourceDir = sourceDir
        }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pack; applicationInfo = application })
        return ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = pack
                name = "$pack.Icons"
                nonLocalizedLabel = "Example Icons"
                applicationInfo = application
            }
        }
    }

    private fun RecyclerView.laidOut() = apply {
        measure(1080, 1920)
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun aPackIconIsPickedAndReturned() {
        val packActivity = installIconPack()
        val picker = Robolectric.buildActivity(IconPickerActivity::class.java,
            Intent(app, IconPickerActivity::class.java).putExtra("resolveInfo", packActivity).putExtra("packageName", pack))
            .setup().get()
        assertEquals("Example Icons", picker.title.toString())
        val categories = picker.findViewById<RecyclerView>(R.id.categoryRecyclerView)
        NewsTestSupport.waitFor("the pack's categories") { categories.adapter!!.itemCount == 2 }

        // the first page: its title and icons, in the pack's order; a name without a drawable is left out
        val page = categories.laidOut().getChildAt(0)
        assertEquals("Communication", page.findViewById<TextView>(R.id.categoryTitle).text.toString())
        val icons = page.findViewById<RecyclerView>(R.id.iconRecyclerView).laidOut()
        assertEquals(listOf("mail", "phone"), (0 until icons.childCount).map { icons.getChildAt(it).contentDescription.toString() })
        assertEquals(listOf("clock"), IconPackLoader.loadIconPack(app, pack).iconCategories[1].icons.map { it.resourceName })

        icons.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(pack, shadowOf(picker).resultIntent.getStringExtra("packageName"))
        assertEquals("phone", shadowOf(picker).resultIntent.getStringExtra("resource"))
    }
}
