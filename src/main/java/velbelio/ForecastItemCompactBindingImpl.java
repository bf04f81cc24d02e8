/*
 * Binds one forecast entry to a row of four views: a ConstraintLayout root, a plain text view, an
 * image and a custom text view. Each setVariable call stores a value, sets one dirty bit and asks
 * for a rebind. executeBindings later takes and clears the bits under the lock and updates only
 * the views whose inputs changed. Bit 1 marks the unit variable, bit 2 the item, bit 4 the
 * position, and bit 8 forces a full refresh.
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

public final class ForecastItemCompactBindingImpl extends ForecastItemCompactBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    /**
     * Shared by the setters and executeBindings, and guarded by this object's lock everywhere
     * except the first assignment in the constructor.
     */
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    static {
        includedLayouts = null;
        viewsWithIds = null;
    }

    public ForecastItemCompactBindingImpl(DataBindingComponent bindingComponent, View view) {
        // mapBindings fills a four-slot array: index 0 is the root layout, 1 the plain text view,
        // 2 the image and 3 the custom text view, matching the casts in the next constructor.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, includedLayouts, viewsWithIds));
    }

    private ForecastItemCompactBindingImpl(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, (AppCompatImageView) objArr[2], (CustomTextViewProximaRegular) objArr[3], (AppCompatTextView) objArr[1]);
        dirtyFlags = -1L;
        iconView.setTag((Object) null);
        rootLayout = (ConstraintLayout) objArr[0];
        rootLayout.setTag((Object) null);
        temperatureText.setTag((Object) null);
        descriptionText.setTag((Object) null);
        setRootTag(view);
        synchronized (this) {
            // Only bit 8 is set, so the first executeBindings pass refreshes every view from
            // whatever values are set by then.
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
        // Each branch casts the value, so a value of the wrong type throws ClassCastException
        // here; an unknown id returns false and leaves the flags untouched.
        if (BR.unit == i) {
            cityName = (String) obj;
            synchronized (this) {
                dirtyFlags |= 1;
            }
            notifyPropertyChanged(BR.unit);
            super.requestRebind();
        } else if (BR.item == i) {
            item = (HourlyWeatherItem) obj;
            synchronized (this) {
                dirtyFlags |= 2;
            }
            notifyPropertyChanged(BR.item);
            super.requestRebind();
        } else if (BR.position != i) {
            return false;
        } else {
            precipitation = (Integer) obj;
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
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        double temperature = 0.0;
        String unitText = cityName;
        WeatherDataBase weatherData = item;
        String icon = null;
        Integer positionValue = precipitation;
        // Mask 11 is bits 1, 2 and 8, because the temperature text needs both unit and item; mask
        // 10 (bits 2 and 8) covers icon and time, and mask 12 (bits 4 and 8) covers position
        // styling. Example: setting only the item leaves flags 2, so 2&11 and 2&10 are nonzero but
        // 2&12 is 0 and the styling stays as it was.
        long valueFlags = 11 & flags;
        long time;
        if (valueFlags != 0) {
            // A null item leaves temperature 0.0, time 0 and icon null, and those defaults are
            // still pushed to the views.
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
        // safeUnbox turns a null position into 0, so null and position 0 both leave notFirst
        // false; any nonzero position, negatives included, sets it true.
        if (positionFlags != 0 && ViewDataBinding.safeUnbox(positionValue) != 0) {
            notFirst = true;
        }
        if ((flags & 10) != 0) {
            WeatherImageLoader.setWeatherIconByName(iconView, icon);
            WeatherTextBinder.bindTime(descriptionText, time);
        }
        if (valueFlags != 0) {
            WeatherTextBinder.bindValueWithUnit(temperatureText, temperature, unitText);
        }
        if (positionFlags != 0) {
            // Both style calls get the same flag, and they run only when the position or a full
            // refresh is pending.
            WeatherTextBinder.bindFontWeight(descriptionText, notFirst);
            WeatherTextBinder.bindActivated(descriptionText, notFirst);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwriting with bit 8 rather than OR-ing is enough, since bit 8 is part of every
            // mask used in executeBindings.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind here.
        return false;
    }
}
