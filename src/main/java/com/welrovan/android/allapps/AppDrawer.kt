package com.welrovan.android.allapps

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import com.welrovan.android.AppInfo
import com.welrovan.android.ExtendedEditText
import com.welrovan.android.Launcher
import com.welrovan.android.R
import velbelio.AlphabeticalAppsList
import velbelio.ComponentUserKey
import velbelio.FastScrollController
import velbelio.LauncherSearchBarController
import velbelio.SearchBarController
import velbelio.WallpaperBlur
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The launcher's all-apps drawer: the search bar over the list of the installed apps in sections.
 * A tap on an app starts it; typing filters the list to the matching apps and adds web suggestions.
 */
class AppDrawer(private val launcher: Launcher, private val container: View) :
    SearchBarController.SearchListener, View.OnClickListener, View.OnLongClickListener {

    @JvmField val isOpen = AtomicBoolean(false)
    val appsList = AlphabeticalAppsList(launcher)
    val adapter = AllAppsGridAdapter(launcher, appsList, this, this)
    val searchBarController: SearchBarController = LauncherSearchBarController()
    /** The launcher's blurred wallpaper under the theme's blur colour, for the drawer's blur (flag 4). */
    private val blurredPanel by lazy {
        launcher.blurWallpaperProvider.newDefaultBlurDrawable().apply {
            setTintColor(adapter.gridStyle.blurColor)
            startListening()
        }
    }
    /** The list's fast scroll: its bar scrolls to a section, which the controller highlights. */
    val fastScroll = FastScrollController(launcher.appsView, appsList)

    init {
        val columns = launcher.resources.getInteger(R.integer.all_apps_columns)
        appsList.appsAdapter = adapter
        appsList.columnCount = columns
        adapter.columnCount = columns
        adapter.layoutManager.spanCount = columns
        adapter.emptyRecentAppsHandler = searchBarController
        // The labels take the grid style's colour for the list's background.
        adapter.textColor = adapter.gridStyle.getTextColor(Color.alpha(adapter.gridStyle.backgroundColor))
        launcher.appsView.layoutManager = adapter.layoutManager
        launcher.appsView.adapter = adapter
        adapter.viewBindCallback = fastScroll
        launcher.appsView.fastScroll = fastScroll
        // The recent-apps row holds one app per column.
        searchBarController.appListType = columns
        searchBarController.init(appsList, container.findViewById<ExtendedEditText>(R.id.search_box_input),
            launcher, container.findViewById<ImageView>(R.id.search_clear),
            container.findViewById<ImageView>(R.id.search_voice), this)
        // The search box's text and hint take the labels' readable colour on the theme's panel.
        container.findViewById<ExtendedEditText>(R.id.search_box_input).apply {
            setTextColor(adapter.textColor)
            setHintTextColor(ColorUtils.setAlphaComponent(adapter.textColor, 0x99))
        }
    }

    /** Shows these apps, the model's whole list. */
    fun setApps(apps: List<AppInfo>) {
        val gone = appsList.appInfoByKey.values.filter { old -> apps.none { it.toComponentKey() == old.toComponentKey() } }
        if (gone.isNotEmpty()) appsList.removeApps(gone)
        appsList.addApps(apps)
    }

    /** Shows the drawer; its hot words and ad rows load on the first opening (when remote config enables them). */
    fun open() {
        // The panel in the theme's colour, or over the blurred wallpaper when the drawer's blur is on.
        container.background = if (WallpaperBlur.isEnabled(4)) blurredPanel else ColorDrawable(adapter.gridStyle.backgroundColor)
        container.visibility = View.VISIBLE
        isOpen.set(true)
        appsList.loadPopularWords()
        appsList.loadTopAd()
        appsList.loadNativeAds()
    }

    fun close() {
        searchBarController.reset()
        container.visibility = View.GONE
        isOpen.set(false)
    }

    override fun onClick(v: View) {
        val info = v.tag as? AppInfo ?: return
        launcher.startActivitySafely(v, info.intent, info)
    }

    override fun onLongClick(v: View) = false

    override fun onQueryChanged(query: String) {}

    override fun onSearchCleared() {
        appsList.setFilteredKeys(null)
    }

    override fun onResultsReady(query: String, keys: ArrayList<ComponentUserKey>) {
        appsList.setFilteredKeys(keys)
    }
}
