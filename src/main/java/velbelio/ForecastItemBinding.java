/*
 * Binds one forecast row from two variables, a string and a WeatherDataBase, by tracking which of
 * them changed in a bit mask of dirty flags. The constructor resolves the layout's views into a
 * nine-slot array, hands them to the base binding and schedules a first pass. setVariable stores a
 * value, sets its bit and requests a rebind. executeBindings takes and clears the bits, then
 * updates only the views that depend on a changed input. Bit 0x4 means everything is stale, so the
 * constructor and invalidateAll use it to force a full update.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public final class ForecastItemBinding extends ForecastDetailAltBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views without binding expressions are placed after the bound views, in slots 6 to 8. The
        // bound views, found through their layout tags, take slots 0 to 5.
        sViewsWithIds.put(R.id.container, 6);
        sViewsWithIds.put(R.id.barrier3, 7);
        sViewsWithIds.put(R.id.guideline3, 8);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout rootLayout;

    public ForecastItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the size of the slot array, covering indexes 0 through 8 used by the constructor
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ForecastItemBinding(@NonNull DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root layout and slots 1 to 5 are the views this class updates. The casts
        // must match the layout, or construction fails with a ClassCastException.
        super(bindingComponent, root , (Barrier) bindings[7] , (ConstraintLayout) bindings[6]
                , (Guideline) bindings[8] , (AppCompatImageView) bindings[1] , (CustomTextViewProximaRegular) bindings[4]
                , (CustomTextViewProximaRegular) bindings[5] , (CustomTextViewProximaRegular) bindings[2]
                , (CustomTextViewProximaRegular) bindings[3]);
        // Clears the tags mapBindings used to locate these views, leaving the tag free for other
        // code.
        this.ivIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvTemperature.setTag(null);
        this.tvTime.setTag(null);
        this.tvWeekday.setTag(null);
        this.tvWeatherStatus.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // 0x4 is inside both masks that executeBindings tests (0x7 and 0x6), so the first pass
            // updates every bound view.
            this.mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings clears the mask, so any bit set since the last pass
            // counts as pending.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object var) {
        if (BR.viewTypeThree == variableId) {
            // A value that is not a String throws ClassCastException here, before any flag is set.
            this.mSettingSubTextObservable = (String) var;
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(BR.viewTypeThree);
            super.requestRebind();
            return true;
        }
        else if (BR.viewTypeNine == variableId) {
            this.mWeatherDay = (WeatherDataBase) var;
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(BR.viewTypeNine);
            super.requestRebind();
            return true;
        }
        else {
            // Returning false tells the caller that this layout has no variable with that id.
            return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        String cityName;
        long time = 0L;
        double temperatureMin = 0.0;
        String icon = null;
        String summary = null;
        double temperatureMax = 0.0;
        WeatherDataBase data;
        // The mask is read and zeroed in one locked step. A setVariable that runs after this sets
        // its bit for the next pass, so that change is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        cityName = this.mSettingSubTextObservable;
        data = this.mWeatherDay;

        // 0x1: cityName changed, 0x2: dayForecast changed
        if ((dirtyFlags & 0x7L) != 0) {
            // Time, icon and summary are read only when the data bit or the full bit is set. If
            // only 0x1 is set, they stay at their defaults, but the views that use them are
            // skipped as well.
            if ((dirtyFlags & 0x6L) != 0) {
                if (data != null) {
                    time = data.time;
                    icon = data.icon;
                    summary = data.summary;
                }
            }
            // The temperatures are read on any change because the temperature view also depends on
            // the string. With flags 0x1, both are read again from the unchanged data.
            if (data != null) {
                temperatureMin = data.temperatureMin;
                temperatureMax = data.temperatureMax;
            }
        }

        // A null data object pushes a null icon, a null summary and a time of 0 to these views.
        if ((dirtyFlags & 0x6L) != 0) {
            WeatherImageLoader.setWeatherIconByName(this.ivIcon , icon);
            WeatherTextBinder.bindConditionText(this.tvWeatherStatus , summary);
            WeatherTextBinder.bindDate(this.tvTime , time);
            WeatherTextBinder.bindWeekday(this.tvWeekday , time);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: flags 0x1 (string only) skip the block above and update only this view,
            // combining both temperatures with the string.
            WeatherTextBinder.bindTemperatureRange(this.tvTemperature , temperatureMin , temperatureMax , cityName);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than OR-ing is enough, because 0x4 already covers every input.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The layout has no observable fields, so a field change never triggers a rebind.
        return false;
    }
}
