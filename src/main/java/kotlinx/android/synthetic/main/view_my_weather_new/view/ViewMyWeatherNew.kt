// Generated the way the Kotlin Android Extensions plugin generates it (the plugin does not run in
// this Maven build): one synthetic property per id of layout view_my_weather_new, looked up under
// the view it is read on.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.view_my_weather_new.view

import android.view.View
import com.welrovan.android.myweather.R

/**
 * Each property calls findViewById on every read, searching the receiver and its descendants
 * again; nothing is cached. The return type is non-null, so reading one on a view whose tree lacks
 * the id throws instead of yielding null.
 */
val View.iv_background: androidx.appcompat.widget.AppCompatImageView
    get() = findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_background)

/**
 * Here searchView is a ConstraintLayout. The type argument only casts, so if the id belonged to a
 * view of another class, the read would fail with a class cast error.
 */
val View.searchView: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.searchView)

val View.iv_search: androidx.appcompat.widget.AppCompatImageView
    get() = findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_search)

/**
 * This is declared as a plain ImageView, unlike the AppCompatImageView accessors around it. The
 * declared class is what the cast checks, so the inflated view must be of that class or a
 * subclass.
 */
val View.iv_speak: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.iv_speak)

val View.accurate_location_alert_layout: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.accurate_location_alert_layout)

/**
 * The custom button and text view classes come from the myweather utils package, the same package
 * whose R supplies every id in this file.
 */
val View.btn_allow_location: com.welrovan.android.myweather.utils.ui.CustomButtonProximaBold
    get() = findViewById<com.welrovan.android.myweather.utils.ui.CustomButtonProximaBold>(R.id.btn_allow_location)

val View.accurate_location_alert_title: com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular
    get() = findViewById<com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular>(R.id.accurate_location_alert_title)

val View.iv_close: androidx.appcompat.widget.AppCompatImageView
    get() = findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_close)

val View.toolbar: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.toolbar)

val View.btnToggleDrawer: androidx.appcompat.widget.AppCompatImageView
    get() = findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.btnToggleDrawer)

val View.iv_add_location: androidx.appcompat.widget.AppCompatImageView
    get() = findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_add_location)

val View.iv_refresh: androidx.appcompat.widget.AppCompatImageView
    get() = findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_refresh)

/**
 * A Barrier is a ConstraintLayout helper view, so findViewById finds it by id like any other view.
 */
val View.barrier4: androidx.constraintlayout.widget.Barrier
    get() = findViewById<androidx.constraintlayout.widget.Barrier>(R.id.barrier4)

val View.tv_location_text: com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold
    get() = findViewById<com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold>(R.id.tv_location_text)

val View.tv_last_updated: com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular
    get() = findViewById<com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular>(R.id.tv_last_updated)

val View.status_bar_filler: android.widget.RelativeLayout
    get() = findViewById<android.widget.RelativeLayout>(R.id.status_bar_filler)

/**
 * The lookup starts from the receiver, so reading this property on a view outside the layout's
 * tree throws. Calling it on the inflated root works.
 */
val View.swipe_to_refresh: androidx.swiperefreshlayout.widget.SwipeRefreshLayout
    get() = findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipe_to_refresh)

val View.rv_weather: androidx.recyclerview.widget.RecyclerView
    get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_weather)

val View.no_internet_container: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.no_internet_container)

val View.tv_error_title: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_error_title)

val View.tv_error_description: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_error_description)

val View.btn_check_network_connection: android.widget.Button
    get() = findViewById<android.widget.Button>(R.id.btn_check_network_connection)

val View.progress_container: android.widget.FrameLayout
    get() = findViewById<android.widget.FrameLayout>(R.id.progress_container)

/**
 * findViewById checks the receiver's own id first, so reading drawerLayout on the DrawerLayout
 * itself returns that same view.
 */
val View.drawerLayout: androidx.drawerlayout.widget.DrawerLayout
    get() = findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawerLayout)

/**
 * This type must match the inflated view's class, a material NavigationView, or the cast fails on
 * read.
 */
val View.nav_view: com.google.android.material.navigation.NavigationView
    get() = findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view)

val View.menu_recycler: androidx.recyclerview.widget.RecyclerView
    get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.menu_recycler)

/**
 * DrawerFooterView is a custom view class; this lookup only finds it and does nothing to it.
 */
val View.drawer_footer: com.welrovan.android.myweather.customviews.DrawerFooterView
    get() = findViewById<com.welrovan.android.myweather.customviews.DrawerFooterView>(R.id.drawer_footer)
