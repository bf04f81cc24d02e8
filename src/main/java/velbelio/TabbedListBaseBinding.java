/*
 * Abstract binding for a layout with a tab strip, two RecyclerViews, an action image, two dividers
 * and two text views, plus four bindable variables. It stores the view references handed in by a
 * subclass constructor; the variables are declared here, but nothing in this class assigns them.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public abstract class TabbedListBaseBinding extends ViewDataBinding {
    public final CustomTextViewProximaBold headerText;
    public final AppCompatImageView actionButton;
    public final View divider2;
    public final View divider1;
    public final RecyclerView hourlyList;
    public final RecyclerView dailyList;
    public final ConstraintLayout container;
    public final CustomTextViewProximaRegular additionalText;
    public final TabLayout tabLayout;
    protected String label;
    protected Forecast tabModel;
    protected WeatherNewsAdapter.NewsHolderListener tabHandler;
    /**
     * showEmpty is a boxed Boolean, so it can be null as well as true or false until something
     * sets it.
     */
    protected Boolean showEmpty;

    /**
     * Parameter order differs from field order. The first RecyclerView is dailyList and the second
     * is hourlyList. The regular-weight text is additionalText and the bold one is headerText.
     */
    protected TabbedListBaseBinding(DataBindingComponent bindingComponent, View view, ConstraintLayout constraintLayout, TabLayout tabLayout, View view2, View view3, AppCompatImageView appCompatImageView, RecyclerView recyclerView, RecyclerView recyclerView2, CustomTextViewProximaRegular customTextViewProximaRegular, CustomTextViewProximaBold customTextViewProximaBold) {
        // The final 0 registers no observable fields, so changes inside tabModel do not by
        // themselves cause a rebind.
        super(bindingComponent, view, 0);
        this.container = constraintLayout;
        this.tabLayout = tabLayout;
        this.divider1 = view2;
        this.divider2 = view3;
        this.actionButton = appCompatImageView;
        this.dailyList = recyclerView;
        this.hourlyList = recyclerView2;
        this.additionalText = customTextViewProximaRegular;
        this.headerText = customTextViewProximaBold;
    }
}
