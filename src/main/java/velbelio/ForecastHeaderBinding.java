/*
 * Holds the view references and the four binding inputs for the forecast header layout.
 * ForecastHeaderBindingImpl passes its mapped views into this constructor and sets and reads the
 * inputs. Each view field is assigned once here and not replaced.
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

public abstract class ForecastHeaderBinding extends ViewDataBinding {
    public final ConstraintLayout container;
    public final TabLayout tabLayout;
    /**
     * The two dividers are stored for callers; the binding code does not use them.
     */
    public final View divider1;
    public final View divider2;
    public final AppCompatImageView actionButton;
    public final RecyclerView dailyList;
    public final RecyclerView hourlyList;
    /**
     * These variables are written through the subclass's b() and read in its executeBindings().
     */
    protected String cityName;
    protected WeatherNewsAdapter.NewsHolderListener callback;
    protected Boolean isCurrent;
    protected Forecast weather;
    /**
     * ForecastHeaderBindingImpl looks additionalText and headerText up by id and never writes
     * their text.
     */
    public final CustomTextViewProximaRegular additionalText;
    public final CustomTextViewProximaBold headerText;

    protected ForecastHeaderBinding(DataBindingComponent bindingComponent, View view, ConstraintLayout constraintLayout, TabLayout tabLayout, View divider1, View divider2, AppCompatImageView actionButton,
            RecyclerView dailyList, RecyclerView hourlyList, CustomTextViewProximaRegular additionalText, CustomTextViewProximaBold headerText) {
        // The third argument, 0, is the number of observable fields, so the subclass has no field
        // changes to handle.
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
