/*
 * Holds the three views of an hourly forecast row and its two inputs, the city name and the
 * HourlyWeatherItem. ForecastItemBindingImpl supplies the views and sets and binds the inputs.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public abstract class ForecastItemBinding2 extends ViewDataBinding {
    public final AppCompatImageView iconView;
    public final CustomTextViewProximaRegular temperatureText;
    public final CustomTextViewProximaBold timeText;
    protected String cityName;
    /**
     * ForecastItemBindingImpl assigns this under the BR.weather id.
     */
    protected HourlyWeatherItem item;

    protected ForecastItemBinding2(DataBindingComponent bindingComponent, View view, AppCompatImageView appCompatImageView, CustomTextViewProximaRegular customTextViewProximaRegular, CustomTextViewProximaBold customTextViewProximaBold) {
        // 0 observable fields are registered.
        super(bindingComponent, view, 0);
        this.iconView = appCompatImageView;
        this.temperatureText = customTextViewProximaRegular;
        this.timeText = customTextViewProximaBold;
    }
}
