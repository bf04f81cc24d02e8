/*
 * Holds the three bound variables and the three views of the forecast row that ForecastRowBinding
 * sets and reads.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public abstract class ForecastRowBindingBase extends ViewDataBinding {
    protected String title;
    protected HourlyWeatherItem forecast;
    protected Integer itemPosition;
    public final AppCompatImageView iconView;
    public final CustomTextViewProximaRegular temperatureView;
    public final AppCompatTextView timeView;

    protected ForecastRowBindingBase(DataBindingComponent bindingComponent, View view, AppCompatImageView appCompatImageView, CustomTextViewProximaRegular customTextViewProximaRegular, AppCompatTextView appCompatTextView) {
        // The final 0 is the number of observable fields, matching onFieldChange in the subclass,
        // which always returns false.
        super(bindingComponent, view, 0);
        this.iconView = appCompatImageView;
        this.temperatureView = customTextViewProximaRegular;
        this.timeView = appCompatTextView;
    }
}
