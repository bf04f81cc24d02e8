/*
 * Holds the view references and the four binding inputs of the compact forecast layout.
 * ForecastCompactBindingImpl passes the views from its mapBindings array into this constructor and
 * writes and reads the protected inputs; the views are set once and never replaced.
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

public abstract class ForecastDetailBinding extends ViewDataBinding {
    public final ConstraintLayout container;
    public final TabLayout tabLayout;
    /**
     * The dividers are kept only as references; no binding code here or in
     * ForecastCompactBindingImpl touches them.
     */
    public final View divider1;
    public final View divider2;
    public final AppCompatImageView actionButton;
    public final RecyclerView dailyList;
    public final RecyclerView hourlyList;
    /**
     * This variable and the three below are protected. They are filled through the subclass's b()
     * and read back in its executeBindings().
     */
    protected String cityName;
    protected WeatherNewsAdapter.NewsHolderListener callback;
    protected Boolean isCurrent;
    protected Forecast weather;
    public final CustomTextViewProximaRegular additionalText;
    /**
     * ForecastCompactBindingImpl writes this view's text from the premium flag, while
     * additionalText gets no binding there.
     */
    public final CustomTextViewProximaBold headerText;

    protected ForecastDetailBinding(DataBindingComponent bindingComponent, View view, ConstraintLayout constraintLayout, TabLayout tabLayout, View divider1, View divider2, AppCompatImageView actionButton,
            RecyclerView dailyList, RecyclerView hourlyList, CustomTextViewProximaRegular additionalText, CustomTextViewProximaBold headerText) {
        // 0 is the count of observable fields to track, which is why the subclass's onFieldChange
        // has nothing to react to.
        super(bindingComponent, view, 0);
        this.container = constraintLayout;
        this.tabLayout = tabLayout;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.actionButton = actionButton;
        this.dailyList = dailyList;
        this.hourlyList = hourlyList;
        this.additionalText = additionalText;
        this.headerText = headerText;
    }
}
