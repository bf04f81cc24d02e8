/*
 * Binds a forecast row with the same dirty-bit scheme: the unit, item and position variables set
 * bits 1, 2 and 4, bit 8 refreshes all, and executeBindings applies masks 11, 10 and 12 to the
 * temperature text, the icon and time, and the position styling. Here the styling sets only font
 * weight, on both the temperature and time views, and it runs before the temperature text is
 * written.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public final class ForecastRowBinding extends ForecastRowBindingBase {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = null;
    /**
     * Holds -1 (all bits) only until the constructor replaces it with 8.
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public ForecastRowBinding(DataBindingComponent bindingComponent, View view) {
        // Four slots: the root layout at 0, the time view at 1, the icon at 2 and the temperature
        // view at 3.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, includedLayouts, viewsWithIds));
    }

    private ForecastRowBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, (AppCompatImageView) objArr[2], (CustomTextViewProximaRegular) objArr[3], (AppCompatTextView) objArr[1]);
        iconView.setTag(null);
        rootLayout = (ConstraintLayout) objArr[0];
        rootLayout.setTag(null);
        temperatureView.setTag(null);
        timeView.setTag(null);
        setRootTag(view);
        synchronized (this) {
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        // Each accepted id records its bit before requesting a rebind, so several setters called
        // before the next pass merge into one executeBindings run.
        if (BR.unit == i) {
            title = (String) obj;
            synchronized (this) {
                dirtyFlags |= 1;
            }
            notifyPropertyChanged(BR.unit);
            super.requestRebind();
        } else if (BR.item == i) {
            forecast = (HourlyWeatherItem) obj;
            synchronized (this) {
                dirtyFlags |= 2;
            }
            notifyPropertyChanged(BR.item);
            super.requestRebind();
        } else if (BR.position != i) {
            return false;
        } else {
            itemPosition = (Integer) obj;
            synchronized (this) {
                dirtyFlags |= 4;
            }
            notifyPropertyChanged(BR.position);
            super.requestRebind();
        }
        return true;
    }

    @Override
    public final void executeBindings() {
        long flags;
        // Taking and zeroing the flags in one locked step means a setter that runs during this
        // pass marks a bit for the next pass rather than being lost.
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        double temperature = 0.0;
        String unitText = title;
        WeatherDataBase weatherData = forecast;
        String icon = null;
        Integer positionValue = itemPosition;
        long valueFlags = 11 & flags;
        long time;
        if (valueFlags != 0) {
            if (weatherData != null) {
                temperature = weatherData.temperature;
            }
            if ((flags & 10) != 0 && weatherData != null) {
                time = weatherData.time;
                icon = weatherData.icon;
            } else {
                time = 0;
            }
        } else {
            time = 0;
        }
        boolean notFirst = false;
        long positionFlags = 12 & flags;
        // Example: position 3 gives notFirst true; position 0 or a null position (unboxed to 0)
        // gives false.
        if (positionFlags != 0 && ViewDataBinding.safeUnbox(positionValue) != 0) {
            notFirst = true;
        }
        if ((flags & 10) != 0) {
            WeatherImageLoader.setWeatherIconByName(iconView, icon);
            WeatherTextBinder.bindTime(timeView, time);
        }
        // Both views get the same weight flag, and only when bit 4 or bit 8 is pending.
        if (positionFlags != 0) {
            WeatherTextBinder.bindFontWeight(temperatureView, notFirst);
            WeatherTextBinder.bindFontWeight(timeView, notFirst);
        }
        if (valueFlags != 0) {
            WeatherTextBinder.bindValueWithUnit(temperatureView, temperature, unitText);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 8 alone is enough, because every mask in executeBindings includes it.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
