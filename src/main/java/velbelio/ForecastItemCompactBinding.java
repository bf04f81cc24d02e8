/*
 * Holds the icon, temperature and description views of a compact forecast row, plus three
 * protected inputs (city name, hourly item and precipitation) for a subclass to set and bind.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public abstract class ForecastItemCompactBinding extends ViewDataBinding {
    public final AppCompatImageView iconView;
    public final CustomTextViewProximaRegular temperatureText;
    public final AppCompatTextView descriptionText;
    protected String cityName;
    protected HourlyWeatherItem item;
    /**
     * Integer rather than int, so it can be unset (null).
     */
    protected Integer precipitation;

    protected ForecastItemCompactBinding(DataBindingComponent bindingComponent, View view, AppCompatImageView appCompatImageView, CustomTextViewProximaRegular customTextViewProximaRegular, AppCompatTextView appCompatTextView) {
        // No observable fields are registered.
        super(bindingComponent, view, 0);
        this.iconView = appCompatImageView;
        this.temperatureText = customTextViewProximaRegular;
        this.descriptionText = appCompatTextView;
    }
}
