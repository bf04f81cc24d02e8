/*
 * Binds one hourly forecast row, made of an icon, a time text and a temperature text, from the
 * city name and an HourlyWeatherItem. setVariable records which input changed in a dirty bit and
 * requests a rebind. executeBindings reads the item's fields and hands them to WeatherImageLoader
 * and WeatherTextBinder.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public final class ForecastItemBindingImpl extends ForecastItemBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    /**
     * Bits: 1 cityName, 2 item, and 4 for a full pass from the constructor or invalidateAll.
     */
    private long dirtyFlags;

    static {
        sIncludes = null;
        // No id lookups: mapBindings fills all four slots from binding tags, with the root at 0,
        // time at 1, icon at 2 and temperature at 3.
        sViewsWithIds = null;
    }

    public ForecastItemBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    private ForecastItemBindingImpl(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, (AppCompatImageView) objArr[2], (CustomTextViewProximaRegular) objArr[3],
                (CustomTextViewProximaBold) objArr[1]);

        this.dirtyFlags = -1;
        this.iconView.setTag(null);
        this.rootLayout = (ConstraintLayout) objArr[0];
        this.rootLayout.setTag(null);
        this.temperatureText.setTag(null);
        this.timeText.setTag(null);

        this.setRootTag(view);
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        boolean variableSet = true;
        if (BR.cityName == i) {
            cityName = (String) obj;
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            this.notifyPropertyChanged(BR.cityName);

            super.requestRebind();
        } else if (BR.weather == i) {
            item = (HourlyWeatherItem) obj;
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            this.notifyPropertyChanged(BR.weather);

            super.requestRebind();
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public final void executeBindings() {
        long t;
        synchronized (this) {
            // Snapshot and clear under the lock, so changes made during the pass set bits for the
            // next one.
            t = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String str = this.cityName;

        double temperature = 0.0;
        long time = 0;
        String icon = null;
        WeatherDataBase currentWeather = this.item;

        // Example: setting only cityName gives t = 1; 1 & 7 rebinds the temperature, which takes
        // the city, while 1 & 6 is zero, so the icon and time stay. With a null item the row gets
        // 0.0, time 0 and a null icon name.
        if ((t & 7) != 0) {
            if (currentWeather != null) {
                temperature = currentWeather.temperature;
            }

            if ((t & 6) != 0) {
                if (currentWeather != null) {
                    time = currentWeather.time;
                    icon = currentWeather.icon;
                }
            }
        }

        if ((t & 6) != 0) {
            WeatherImageLoader.setWeatherIconByName(this.iconView, icon);
            WeatherTextBinder.bindTime(this.timeText, time);
        }

        if ((t & 7) != 0) {
            // cityName is passed along with the value, so a city change alone reformats the
            // temperature.
            WeatherTextBinder.bindValueWithUnit(this.temperatureText, temperature, str);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces pending bits with 4, which both masks include.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
