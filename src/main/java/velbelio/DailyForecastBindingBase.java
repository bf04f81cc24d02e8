/*
 * Holds the views of one daily forecast row and the values a generated subclass binds into them.
 * The view fields are fixed once at construction from the inflated layout. The protected m-fields
 * are filled later through setVariable and read during executeBindings.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public abstract class DailyForecastBindingBase extends ViewDataBinding {
    public final ConstraintLayout container;
    public final AppCompatImageView ivIcon;
    public final CustomTextViewProximaRegular tvHighTemp;
    public final CustomTextViewProximaRegular tvLowTemp;
    public final CustomTextViewProximaRegular tvMonth;
    public final CustomTextViewProximaRegular tvWeekDay;
    /**
     * String passed with each temperature to WeatherTextBinder by the subclass. A change to it
     * rebinds both the high and low views.
     */
    protected String mSettingSubTextObservable;
    protected String mTemperatureUnit;
    protected TimeZoneManager mTimezoneHolder;
    protected WeatherUtils mUtils;
    protected WeatherDataBase mWeatherDay;

    protected DailyForecastBindingBase(DataBindingComponent _bindingComponent,
            View _root, ConstraintLayout container,
            AppCompatImageView ivIcon, CustomTextViewProximaRegular tvHighTemp,
            CustomTextViewProximaRegular tvLowTemp, CustomTextViewProximaRegular tvMonth,
            CustomTextViewProximaRegular tvWeekDay) {
        // The zero is the count of observed local fields, which matches onFieldChange in the
        // subclass always returning false.
        super(_bindingComponent, _root, 0);
        this.container = container;
        this.ivIcon = ivIcon;
        this.tvHighTemp = tvHighTemp;
        this.tvLowTemp = tvLowTemp;
        this.tvMonth = tvMonth;
        this.tvWeekDay = tvWeekDay;
    }

}
