/*
 * Declares the views and bound values of a forecast detail row that ForecastDetailBindingImpl
 * fills. The view fields are final and come from the inflated layout through the constructor.
 * mSettingSubTextObservable and mWeatherDay are written by the subclass's setVariable and read in
 * its executeBindings. The barrier and guideline serve only layout and receive no bound data.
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

public abstract class ForecastDetailBindingBase extends ViewDataBinding {
    public final Barrier barrier3;
    public final ConstraintLayout container;
    public final Guideline guideline3;
    public final AppCompatImageView ivIcon;
    public final CustomTextViewProximaRegular tvTemperature;
    public final CustomTextViewProximaRegular tvTime;
    public final CustomTextViewProximaRegular tvWeekday;
    public final CustomTextViewProximaRegular tvWeatherStatus;
    /**
     * Passed with the min and max temperature when the subclass formats the temperature range.
     */
    protected String mSettingSubTextObservable;
    protected WeatherDataBase mWeatherDay;

    protected ForecastDetailBindingBase(DataBindingComponent _bindingComponent, View _root,
            Barrier barrier3, ConstraintLayout container, Guideline guideline3,
            AppCompatImageView ivIcon, CustomTextViewProximaRegular tvTemperature,
            CustomTextViewProximaRegular tvTime, CustomTextViewProximaRegular tvWeekday,
            CustomTextViewProximaRegular tvWeatherStatus) {
        // Zero observed local fields, consistent with the subclass's onFieldChange that always
        // returns false.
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
