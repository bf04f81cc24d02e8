/*
 * Fills one daily forecast row from a WeatherDataBase and a sub text string, using dirty bits.
 * setVariable stores a value, sets its bit and requests a rebind. executeBindings later takes and
 * clears all bits under the lock and updates only the views whose inputs changed. The icon and the
 * two date texts depend on the weather day alone. The high and low temperatures also depend on the
 * sub text, so they rebind when either input changes. Bit 32, set by the constructor and by
 * invalidateAll, forces every view to bind.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public final class DailyForecastBindingImpl extends DailyForecastBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Holds views that have no binding expression but must still be found by id: here
     * R.id.container goes to slot 6.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout mboundView0;
    // 1: sub text, 4: weather day, 32: initial bind
    private long mDirtyFlags = -1L;

    public DailyForecastBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 7 is the bindings array size: slot 0 is the root, 1 to 5 are bound views and 6 is
        // the container found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private DailyForecastBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
            (ConstraintLayout) bindings[6],
            (AppCompatImageView) bindings[1],
            (CustomTextViewProximaRegular) bindings[4],
            (CustomTextViewProximaRegular) bindings[3],
            (CustomTextViewProximaRegular) bindings[5],
            (CustomTextViewProximaRegular) bindings[2]
        );
        // Clears the marker tag that mapBindings used to locate each bound view.
        this.ivIcon.setTag(null);
        this.tvHighTemp.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvLowTemp.setTag(null);
        this.tvMonth.setTag(null);
        this.tvWeekDay.setTag(null);
        this.setRootTag(root);
        synchronized(this) {
            // The field initializer already set every bit to -1. Narrowing it to 32 leaves only
            // the initial-bind bit, which the masks in executeBindings treat as a change to every
            // input.
            this.mDirtyFlags = 32L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Returns false for any id outside the five it handles, so a caller can tell the variable is
     * not for this layout. Only the sub text and the weather day set bits and request a rebind.
     * The utils, timezone and temperature unit values are just stored, so setting one of them
     * alone redraws nothing.
     */
    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewTypeThree == variableId) {
            this.mSettingSubTextObservable = (String) variable;
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }
            this.notifyPropertyChanged(BR.viewTypeThree);
            super.requestRebind();
        } else if (BR.viewTypeFour == variableId) {
            this.mUtils = (WeatherUtils) variable;
        } else if (BR.viewTypeNine == variableId) {
            this.mWeatherDay = (WeatherDataBase) variable;
            synchronized(this) {
                this.mDirtyFlags |= 4L;
            }
            this.notifyPropertyChanged(BR.viewTypeNine);
            super.requestRebind();
        } else if (BR.viewTypeOne == variableId) {
            this.mTimezoneHolder = (TimeZoneManager) variable;
        } else {
            if (BR.viewTypeTwo != variableId) {
                variableSet = false;
            } else {
                this.mTemperatureUnit = (String) variable;
            }
        }

        return variableSet;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Snapshots and resets the bits inside one lock. A setVariable that runs during this pass
        // then sets fresh bits and schedules another pass, and its change is not lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String mSettingSubTextObservable = this.mSettingSubTextObservable;
        WeatherDataBase mWeatherDay = this.mWeatherDay;
        // 37 is 32|4|1: initial bind, weather day or sub text. Example: if only the sub text was
        // set, dirtyFlags is 1. 37&1 is nonzero, so the temperatures rebind, while 36&1 is 0, so
        // the icon and dates are left alone.
        long weatherDirtyFlags = 37L & dirtyFlags;
        double mWeatherDayTempMin = 0.0;
        double mWeatherDayTempMax = 0.0;
        String mWeatherDayIcon = null;
        long mWeatherDayTime = 0L;
        if (weatherDirtyFlags != 0L) {
            // 36 is 32|4, so time and icon are read only when the weather day changed or on the
            // initial bind.
            if ((dirtyFlags & 36L) != 0L && mWeatherDay != null) {
                mWeatherDayTime = mWeatherDay.time;
                mWeatherDayIcon = mWeatherDay.icon;
            }

            // With a null weather day the defaults stay in place (0.0 temperatures, null icon,
            // time 0), and they are still written to the views below.
            if (mWeatherDay != null) {
                mWeatherDayTempMin = mWeatherDay.temperatureMin;
                mWeatherDayTempMax = mWeatherDay.temperatureMax;
            }
        }

        if ((dirtyFlags & 36L) != 0L) {
            WeatherImageLoader.setWeatherIconByName(this.ivIcon, mWeatherDayIcon);
            // The zone comes from the static TimeZoneManager.getTimeZone() on each pass.
            this.tvMonth.setText(WeatherUtils.formatTime(mWeatherDayTime, "dd MMM", TimeZoneManager.getTimeZone()));
            this.tvWeekDay.setText(WeatherUtils.formatTime(mWeatherDayTime, "EEEE", TimeZoneManager.getTimeZone()));
        }

        if (weatherDirtyFlags != 0L) {
            WeatherTextBinder.bindValueWithSpace(this.tvHighTemp, mWeatherDayTempMax, mSettingSubTextObservable);
            WeatherTextBinder.bindValueWithSpace(this.tvLowTemp, mWeatherDayTempMin, mSettingSubTextObservable);
        }

    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 6);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Resetting to the initial-bind bit alone is enough, because 32 is inside both the 37
            // and 36 masks.
            mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
