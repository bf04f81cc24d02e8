/*
 * Declares the view fields and bound values for a forecast detail layout, with an icon,
 * temperature, time, weekday and status text, plus a barrier and a guideline for layout. A
 * generated subclass supplies every view from the inflated layout at construction. It then fills
 * the sub text and weather day fields through setVariable before binding them.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public abstract class ForecastDetailAltBindingBase extends ViewDataBinding {
    public final Barrier barrier3;
    public final ConstraintLayout container;
    public final Guideline guideline3;
    public final AppCompatImageView ivIcon;
    public final CustomTextViewProximaRegular tvTemperature;
    public final CustomTextViewProximaRegular tvTime;
    public final CustomTextViewProximaRegular tvWeekday;
    public final CustomTextViewProximaRegular tvWeatherStatus;
    /**
     * String handed to the temperature binder together with the weather day's values.
     */
    protected String mSettingSubTextObservable;
    protected WeatherDataBase mWeatherDay;

    protected ForecastDetailAltBindingBase(DataBindingComponent _bindingComponent, View _root,
            Barrier barrier3, ConstraintLayout container, Guideline guideline3,
            AppCompatImageView ivIcon, CustomTextViewProximaRegular tvTemperature,
            CustomTextViewProximaRegular tvTime, CustomTextViewProximaRegular tvWeekday,
            CustomTextViewProximaRegular tvWeatherStatus) {
        // Zero observed local fields: this layout registers no observable fields to watch.
        super(_bindingComponent, _root, 0);
        this.barrier3 = barrier3;
        this.container = container;
        this.guideline3 = guideline3;
        this.ivIcon = ivIcon;
        this.tvTemperature = tvTemperature;
        this.tvTime = tvTime;
        this.tvWeekday = tvWeekday;
        this.tvWeatherStatus = tvWeatherStatus;
    }

}
