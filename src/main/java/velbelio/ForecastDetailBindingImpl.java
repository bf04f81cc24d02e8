/*
 * Binds a WeatherDataBase and a sub text string into a forecast detail row using three dirty bits.
 * setVariable records which input changed and requests a rebind. executeBindings takes and clears
 * the bits under the lock and refreshes only dependent views. The icon, status, date and weekday
 * depend on the weather day alone. The temperature range depends on both the weather day and the
 * sub text. Bit 4 marks the initial bind and covers every view.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public final class ForecastDetailBindingImpl extends ForecastDetailBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the container, barrier and guideline, which have no binding expressions, to slots 6, 7
     * and 8 so mapBindings can still place them.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout mboundView0;
    // 1: sub text, 2: weather day, 4: initial bind
    private long mDirtyFlags = -1L;

    public ForecastDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 9 is the array size: slot 0 is the root, 1 to 5 are bound views and 6 to 8 are found
        // by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ForecastDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
            (Barrier) bindings[7],
            (ConstraintLayout) bindings[6],
            (Guideline) bindings[8],
            (AppCompatImageView) bindings[1],
            (CustomTextViewProximaRegular) bindings[4],
            (CustomTextViewProximaRegular) bindings[5],
            (CustomTextViewProximaRegular) bindings[2],
            (CustomTextViewProximaRegular) bindings[3]
        );
        // Clears the marker tag by which mapBindings located each bound view.
        this.ivIcon.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTemperature.setTag(null);
        this.tvTime.setTag(null);
        this.tvWeekday.setTag(null);
        this.tvWeatherStatus.setTag(null);
        this.setRootTag(root);
        synchronized(this) {
            // Overrides the -1 from the field initializer with the initial-bind bit alone, which
            // the 7 and 6 masks both include.
            this.mDirtyFlags = 4L;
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
     * Only two ids are handled and both set a bit and request a rebind. Any other id leaves every
     * field untouched and returns false.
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
        } else {
            if (BR.viewTypeNine != variableId) {
                variableSet = false;
            } else {
                this.mWeatherDay = (WeatherDataBase) variable;
                synchronized(this) {
                    this.mDirtyFlags |= 2L;
                }
                this.notifyPropertyChanged(BR.viewTypeNine);
                super.requestRebind();
            }
        }

        return variableSet;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the bits in one lock means a setVariable arriving during this pass
        // schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String mSettingSubTextObservable = this.mSettingSubTextObservable;
        WeatherDataBase mWeatherDay = this.mWeatherDay;
        // 7 is 4|2|1, any input or the initial bind. Example: after setting only the sub text,
        // dirtyFlags is 1. 7&1 is nonzero, so the range rebinds, but 6&1 is 0, so icon, status,
        // date and weekday are skipped.
        long weatherDirtyFlags = 7L & dirtyFlags;
        double mWeatherDayTemperatureMax = 0.0;
        double mWeatherDayTemperatureMin = 0.0;
        String mWeatherDayIcon = null;
        String mWeatherDaySummary = null;
        long mWeatherDayTime = 0L;
        if (weatherDirtyFlags != 0L) {
            // 6 is 4|2, so time, icon and summary are read only for a new weather day or the
            // initial bind.
            if ((dirtyFlags & 6L) != 0L && mWeatherDay != null) {
                mWeatherDayTime = mWeatherDay.time;
                mWeatherDayIcon = mWeatherDay.icon;
                mWeatherDaySummary = mWeatherDay.summary;
            }

            // A null weather day leaves both temperatures at 0.0, and the range is still bound
            // with those zeros.
            if (mWeatherDay != null) {
                mWeatherDayTemperatureMin = mWeatherDay.temperatureMin;
                mWeatherDayTemperatureMax = mWeatherDay.temperatureMax;
            }
        }

        if ((dirtyFlags & 6L) != 0L) {
            WeatherImageLoader.setWeatherIconByName(this.ivIcon, mWeatherDayIcon);
            WeatherTextBinder.bindConditionText(this.tvWeatherStatus, mWeatherDaySummary);
            WeatherTextBinder.bindDate(this.tvTime, mWeatherDayTime);
            WeatherTextBinder.bindWeekday(this.tvWeekday, mWeatherDayTime);
        }

        if (weatherDirtyFlags != 0L) {
            WeatherTextBinder.bindTemperatureRange(this.tvTemperature, mWeatherDayTemperatureMin, mWeatherDayTemperatureMax, mSettingSubTextObservable);
        }

    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 6);
        sViewsWithIds.put(R.id.barrier3, 7);
        sViewsWithIds.put(R.id.guideline3, 8);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Resetting to the initial-bind bit alone rebinds every view, since 4 is inside both
            // masks.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }
}
