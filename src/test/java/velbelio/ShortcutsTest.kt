/*
 * Tests the launcher's shortcut sources against a fake mail app whose launcher activity declares
 * its shortcuts in an XML resource. installMail registers that app with the shadow PackageManager
 * and the shadow LauncherApps, then a Launcher is built through the Screens rule. The tests check
 * that shortcuts are listed, started and pinned, and that the pref_shortcuts setting picks which
 * ShortcutDataSource is made. ShortcutDataSource keeps one instance per process in a static field,
 * so setUp and tearDown clear that field. tearDown also clears the default preferences, so each
 * test picks its source afresh.
 */
package velbelio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.welrovan.android.Screens
import com.welrovan.android.shortcuts.DeepShortcutView
import android.os.Process
import android.os.UserHandle
import android.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.welrovan.android.App
import com.welrovan.android.Launcher
import com.welrovan.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** App shortcuts: an app's shortcuts through the launcher's model, started and pinned. */
@RunWith(RobolectricTestRunner::class)
class ShortcutsTest {

    @get:Rule val screens = Screens()

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val user = Process.myUserHandle()
    private val mail = ComponentName("org.example.mail", "org.example.mail.Main")

    @Before
    fun setUp() {
        forgetShortcutSource()
        // Dropping the cached app state makes the next launcher build its model and database for
        // this test alone.
        LauncherAppState.sInstance = null
        // The settings provider must resolve before a launcher is built; the !! fails setup if
        // nothing answers to that authority.
        app.contentResolver.acquireContentProviderClient("com.welrovan.android.settings")!!.close()
        AppPreferences.getInstance().preferences.putBoolean("isOnBoardingCompleted", true)
    }

    @After
    fun tearDown() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit()
        forgetShortcutSource()
    }

    /** The source is chosen once per process; each test starts without one. */
    private fun forgetShortcutSource() =
        ReflectionHelpers.setStaticField(ShortcutDataSource::class.java, "sInstance", null)

    /** The mail app, whose launcher activity declares the shortcuts of xml/example_app_shortcuts. */
    private fun installMail() {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = mail.packageName
            // its resources are the host's: the same package file
            applicationInfo = ApplicationInfo().apply {
                packageName = mail.packageName
                sourceDir = app.applicationInfo.sourceDir
                publicSourceDir = app.applicationInfo.publicSourceDir
            }
        })
        // The returned ActivityInfo is the one the launcher will read, so its label and shortcuts
        // metadata are set on it in place.
        val activity = pm.addActivityIfNotPresent(mail)
        activity.nonLocalizedLabel = "Mail"
        activity.metaData = Bundle().apply { putInt("android.app.shortcuts", R.xml.example_app_shortcuts) }
        // The MAIN/LAUNCHER filter makes the activity a launchable entry for package manager
        // queries.
        pm.addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val launcherApps = app.getSystemService(LauncherApps::class.java)
        // SDK 35 builds a LauncherActivityInfo from its (hidden) internal form only
        val internalClass = Class.forName("android.content.pm.LauncherActivityInfoInternal")
        // Built by reflection with the three primitive arguments its constructor takes, as the
        // internal form below needs one.
        val states = ReflectionHelpers.callConstructor(Class.forName("android.content.pm.IncrementalStatesInfo"),
            ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(Float::class.javaPrimitiveType, 1f),
            ClassParameter.from(Long::class.javaPrimitiveType, 0L))
        // The internal form ties the activity, its incremental state and the user together;
        // LauncherActivityInfo is then built from it and the context and registered for this user.
        val internal = ReflectionHelpers.callConstructor(internalClass, ClassParameter.from(ActivityInfo::class.java, activity),
            ClassParameter(states.javaClass, states), ClassParameter.from(UserHandle::class.java, user))
        shadowOf(launcherApps).addActivity(user, ReflectionHelpers.callConstructor(LauncherActivityInfo::class.java,
            ClassParameter.from(Context::class.java, app), ClassParameter(internalClass, internal)))
    }

    /**
     * Launched as a HOME intent and set up fully, so its model and shortcut source exist before
     * the test reads them.
     */
    private fun launcher() = screens.build(Launcher::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()

    @Test
    fun anAppsShortcutsAreListedAndOneStarts() {
        installMail()
        val shortcuts = launcher().model.shortcutDataSource

        // Listed in declaration order with short labels; a null second argument does not narrow
        // the query.
        val listed = shortcuts.queryShortcutsForActivity(mail, null, user)
        assertEquals(listOf("Compose", "Inbox"), listed.map { it.shortLabel.toString() })
        assertEquals("Open the inbox", listed[1].longLabel.toString())
        // Narrowed to the ids asked for, and to the activity that declares them.
        assertEquals(listOf("inbox"), shortcuts.queryShortcutsByIds(mail.packageName, listOf("inbox"), user).map { it.id })
        // A different activity in the same package gets nothing, because shortcuts belong to the
        // activity whose metadata declares them.
        assertTrue(shortcuts.queryShortcutsForActivity(ComponentName(mail.packageName, "org.example.mail.Inbox"), null, user).isEmpty())

        // The started intent must carry the target component, the deep-shortcut category and the
        // id extra, so that ShortcutKey.fromIntent gives back the same key as the listed item.
        shortcuts.startShortcut(mail.packageName, "inbox", null, null, user)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ComponentName("org.example.mail", "org.example.mail.Inbox"), started.component)
        assertTrue(started.hasCategory("com.welrovan.android.DEEP_SHORTCUT"))
        assertEquals("inbox", started.getStringExtra("shortcut_id"))
        assertEquals(ShortcutKey.fromShortcutItem(listed[1]), ShortcutKey.fromIntent(started, user))
    }

    /**
     * Walks the drag layer depth first and collects every DeepShortcutView; an empty result means
     * the popup is closed.
     */
    private fun popup(launcher: Launcher): List<DeepShortcutView> {
        val found = ArrayList<DeepShortcutView>()
        fun walk(view: View) {
            if (view is DeepShortcutView) found.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(launcher.dragLayer)
        return found
    }

    @Test
    fun aLongPressOpensTheAppsShortcutsOneIsPinnedAndOneStarts() {
        installMail()
        val launcher = launcher()
        val page = launcher.getCellLayout(-100L, 0L)
        // single fails if no child, or more than one child, has the mail activity as its target.
        val mailIcon = (0 until page.childCount).map { page.getChildAt(it) }
            .single { (it.tag as? ItemInfo)?.targetComponent == mail }

        assertTrue(mailIcon.performLongClick())
        val shortcuts = popup(launcher)
        // Popup bubbles show the long labels, while the list above matched the short ones.
        assertEquals(listOf("Compose a message", "Open the inbox"), shortcuts.map { it.bubble.text.toString() })

        // pinned through its accessibility action: on the home screen and in its database, and it starts
        assertTrue(shortcuts[0].bubble.performAccessibilityAction(R.id.action_add_to_workspace, null))
        // Runs the posted work that closes the popup and adds the pinned item before the page is
        // searched.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(popup(launcher).isEmpty())
        val pinned = (0 until page.childCount).map { page.getChildAt(it) }.single { (it.tag as? ItemInfo)?.title == "Compose" }
        // The pinned item must also be stored: its saved intent is parsed back and must carry the
        // shortcut id.
        LauncherAppState.getInstance().dbHelper.readableDatabase.rawQuery(
            "SELECT intent FROM favorites WHERE title=?", arrayOf("Compose")).use {
            assertTrue(it.moveToFirst())
            assertEquals("compose", Intent.parseUri(it.getString(0), 0).getStringExtra("shortcut_id"))
        }
        pinned.performClick()
        // A pinned item is started from the launcher activity, while the popup start below is
        // recorded on the application.
        assertEquals(ComponentName("org.example.mail", "org.example.mail.Compose"), shadowOf(launcher).nextStartedActivity.component)

        // the other one starts from the popup, which then closes
        assertTrue(mailIcon.performLongClick())
        popup(launcher)[1].bubble.performClick()
        assertEquals(ComponentName("org.example.mail", "org.example.mail.Inbox"), shadowOf(app).nextStartedActivity.component)
        assertTrue(popup(launcher).isEmpty())
    }

    @Test
    fun theShortcutsSettingPicksTheSource() {
        installMail()
        // off: the platform's shortcuts, which only the default launcher may read (Robolectric's
        // LauncherApps answers dynamic shortcuts only, not the queries the source makes)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_shortcuts", false).commit()
        // With the setting off, the platform-backed source is made.
        val platform = ShortcutDataSource.getInstance(app)
        assertTrue(platform is LegacyShortcutDataSource)
        // on (the default): the manifest shortcuts of the launcher's apps; an app without any has none
        forgetShortcutSource()
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit()
        val declared = ShortcutDataSource.getInstance(app)
        assertTrue(declared is LauncherAppsShortcutSource)
        // Only the mail app declares shortcuts, so the total for the user is its two.
        assertEquals(2, declared.getAllShortcuts(user).size)
        assertTrue(declared.queryShortcutsForPackage("org.example.notes", null, user).isEmpty())
        assertTrue(declared.isPinningSupported)
    }
}
