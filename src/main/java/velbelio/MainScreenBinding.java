/*
 * Declares the view references of a screen layout that has no bound variables. The views include a
 * drawer, a navigation view, two RecyclerViews, a swipe-refresh container, image views, text views
 * and a button. The constructor only stores the views a subclass passes in. Nothing here sets
 * tags, dirty flags or bindings.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.welrovan.android.myweather.customviews.DrawerFooterView;
import com.welrovan.android.myweather.utils.ui.CustomButtonProximaBold;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public abstract class MainScreenBinding extends ViewDataBinding {
    /**
     * Every field is final and assigned once in the constructor, and none is checked for null
     * here.
     */
    public final CustomButtonProximaBold actionButton;
    public final ImageView backgroundImage;
    public final ConstraintLayout bottomLayout;
    public final RecyclerView cityList;
    public final ConstraintLayout contentLayout;
    public final ConstraintLayout headerLayout;
    public final AppCompatImageView closeIcon;
    public final FrameLayout fragmentContainer;
    public final RelativeLayout emptyStateLayout;
    public final NavigationView navigationView;
    public final DrawerFooterView footerView;
    public final Barrier headerBarrier;
    public final CustomTextViewProximaBold headerText;
    public final DrawerLayout drawerLayout;
    public final AppCompatImageView menuIcon;
    public final AppCompatImageView profileIcon;

    public final AppCompatImageView settingsIcon;
    public final RecyclerView forecastList;
    public final SwipeRefreshLayout refreshLayout;
    public final CustomTextViewProximaRegular subtitleText;

    public final CustomTextViewProximaRegular titleText;
    public final ConstraintLayout toolbarLayout;
    public final AppCompatImageView weatherIcon;
    public final AppCompatImageView searchIcon;

    /**
     * Parameters are not in field order, so views of the same type are told apart only by
     * position. The four ConstraintLayouts go to contentLayout, headerLayout, bottomLayout and
     * toolbarLayout. The six AppCompatImageViews go to menuIcon, closeIcon, profileIcon,
     * settingsIcon, weatherIcon and searchIcon. The two RecyclerViews go to cityList, then
     * forecastList, and the two regular text views to titleText, then subtitleText. Reordering
     * arguments in a subclass would silently swap views of the same type.
     */
    protected MainScreenBinding(DataBindingComponent bindingComponent, View view, ConstraintLayout constraintLayout, CustomTextViewProximaRegular customTextViewProximaRegular, Barrier barrier, CustomButtonProximaBold customButtonProximaBold, AppCompatImageView appCompatImageView, ConstraintLayout constraintLayout2, DrawerFooterView drawerFooterView, DrawerLayout drawerLayout, AppCompatImageView appCompatImageView2, AppCompatImageView appCompatImageView3, AppCompatImageView appCompatImageView4, AppCompatImageView appCompatImageView5, AppCompatImageView appCompatImageView6, ImageView imageView, RecyclerView recyclerView, NavigationView navigationView, FrameLayout frameLayout, RecyclerView recyclerView2, ConstraintLayout constraintLayout3, RelativeLayout relativeLayout, SwipeRefreshLayout swipeRefreshLayout, ConstraintLayout constraintLayout4, CustomTextViewProximaRegular customTextViewProximaRegular2, CustomTextViewProximaBold customTextViewProximaBold) {
        // Passes 0 observable fields, since this binding tracks no variables.
        super(bindingComponent, view, 0);
        this.contentLayout = constraintLayout;
        this.titleText = customTextViewProximaRegular;
        this.headerBarrier = barrier;
        this.actionButton = customButtonProximaBold;
        this.menuIcon = appCompatImageView;
        this.headerLayout = constraintLayout2;
        this.footerView = drawerFooterView;
        this.drawerLayout = drawerLayout;
        this.closeIcon = appCompatImageView2;
        this.profileIcon = appCompatImageView3;
        this.settingsIcon = appCompatImageView4;
        this.weatherIcon = appCompatImageView5;
        this.searchIcon = appCompatImageView6;
        this.backgroundImage = imageView;
        this.cityList = recyclerView;
        this.navigationView = navigationView;
        this.fragmentContainer = frameLayout;
        this.forecastList = recyclerView2;
        this.bottomLayout = constraintLayout3;
        this.emptyStateLayout = relativeLayout;
        this.refreshLayout = swipeRefreshLayout;
        this.toolbarLayout = constraintLayout4;
        this.subtitleText = customTextViewProximaRegular2;
        this.headerText = customTextViewProximaBold;
    }
}
