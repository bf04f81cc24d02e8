/*
 * Binds a CurrentWeather, a sub text string and a click presenter into the current weather header.
 * setVariable records which input changed as a dirty bit and requests a rebind. executeBindings
 * takes and clears the bits under the lock and rebinds only the dependent views. The title and
 * destination name views get click listeners once, on the initial bind. Those listeners route
 * through onPositionSelected to the presenter that is current when the click happens. Bit 8 marks
 * the initial bind and is included in every mask, so the first pass fills all views.
 */
package velbelio;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.customui.CustomTextViewRobotoRegularFont;
import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.utils.ui.CustomTextViewFuturaBold;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public final class WeatherCurrentBindingImpl extends WeatherCurrentBindingBase  implements PositionClickListener.PositionCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps slots 10 to 26 to views that have no binding expression, such as icons, guidelines and
     * labels, so mapBindings can place them by id.
     */
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout headerLayout;
    /**
     * Created once in the constructor with fixed positions: position 2 is for the title and
     * position 1 is for the destination name.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    /**
     * Kept only here rather than in the base class. It shows the sub text and carries the
     * position-2 click listener.
     */
    private final CustomTextViewRobotoRegularFont tvTitle;
    // 1: sub text, 2: presenter, 4: weather data, 8: initial bind
    private long mDirtyFlags;

    public WeatherCurrentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 27 is the bindings array size: slot 0 is the root, 1 to 9 are bound views and 10 to
        // 26 are found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    private WeatherCurrentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
            (ConstraintLayout) bindings[11],
            (Guideline) bindings[18],
            (Guideline) bindings[19],
            (Guideline) bindings[20],
            (AppCompatImageView) bindings[15],
            (AppCompatImageView) bindings[12],
            (AppCompatImageView) bindings[14],
            (AppCompatImageView) bindings[13],
            (AppCompatImageView) bindings[16],
            (AppCompatImageView) bindings[17],
            (RelativeLayout) bindings[10],
            (CustomTextViewProximaRegular) bindings[22],
            (CustomTextViewProximaRegular) bindings[5],
            (CustomTextViewFuturaBold) bindings[1],
            (CustomTextViewProximaRegular) bindings[25],
            (CustomTextViewProximaRegular) bindings[8],
            (CustomTextViewProximaRegular) bindings[21],
            (CustomTextViewProximaRegular) bindings[4],
            (CustomTextViewProximaRegular) bindings[24],
            (CustomTextViewProximaRegular) bindings[7],
            (CustomTextViewProximaRegular) bindings[3],
            (CustomTextViewProximaRegular) bindings[26],
            (CustomTextViewProximaRegular) bindings[9],
            (CustomTextViewProximaRegular) bindings[23],
            (CustomTextViewProximaRegular) bindings[6]
        );
        // First marks everything dirty, then the block below narrows it to the initial-bind bit
        // before the first rebind is requested.
        this.mDirtyFlags = -1L;
        this.headerLayout = (RelativeLayout) bindings[0];
        this.headerLayout.setTag(null);
        this.tvTitle = (CustomTextViewRobotoRegularFont) bindings[2];
        this.tvTitle.setTag(null);
        // Clears the marker tag mapBindings used to find each bound view. The view tagged here
        // later gets the sub text as its tag.
        this.tvCurrentTemp.setTag(null);
        this.tvDestinationName.setTag(null);
        this.tvFeelsLikeValue.setTag(null);
        this.tvHumidityValue.setTag(null);
        this.tvPrecipitation.setTag(null);
        this.tvSubDestinationName.setTag(null);
        this.tvUVIndexLevel.setTag(null);
        this.tvWindSpeedValue.setTag(null);
        this.setRootTag(root);
        // The listeners are built after the views are assigned, and before the first
        // requestRebind, because the initial pass attaches them.
        this.mCallback2 = new PositionClickListener(this, 2);
        this.mCallback1 = new PositionClickListener(this, 1);
        synchronized(this) {
            this.mDirtyFlags = 8L;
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
     * Each of the three known ids sets its own bit and requests a rebind. Any other id is ignored
     * and returns false. Bit 2 (presenter) is in none of the masks in executeBindings, so a
     * presenter change redraws no view. It takes effect on the next click.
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
        } else if (BR.viewTypeSix == variableId) {
            this.mPresenter = (WeatherNewsAdapter.NewsHolderListener) variable;
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }
            this.notifyPropertyChanged(BR.viewTypeSix);
            super.requestRebind();
        } else {
            if (BR.viewTypeNine != variableId) {
                variableSet = false;
            } else {
                this.mWeatherData = (CurrentWeather) variable;
                synchronized(this) {
                    this.mDirtyFlags |= 4L;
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
        // Snapshot and reset in one lock, so a setVariable that runs during this pass sets fresh
        // bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String mSettingSubTextObservable = this.mSettingSubTextObservable;
        CurrentWeather mWeatherData = this.mWeatherData;
        // 13 is 8|4|1: initial bind, weather data or sub text. Example: if only the presenter was
        // set, dirtyFlags is 2. 13&2, 12&2, 9&2 and 8&2 are all 0, so the pass writes nothing.
        long weatherDirtyFlags = 13L & dirtyFlags;
        double humidity = 0.0;
        double windSpeed = 0.0;
        double precipProbability = 0.0;
        double cloudCover = 0.0;
        double temperature = 0.0;
        double apparentTemperature = 0.0;
        int uvIndex = 0;
        if (weatherDirtyFlags != 0L) {
            // 12 is 8|4, so the non-temperature readings are read only when the weather data
            // changed or on the initial bind.
            if ((dirtyFlags & 12L) != 0L && mWeatherData != null) {
                humidity = mWeatherData.humidity;
                uvIndex = mWeatherData.uvIndex;
                windSpeed = mWeatherData.windSpeed;
                precipProbability = mWeatherData.precipProbability;
                cloudCover = mWeatherData.cloudCover;
            }

            // A null CurrentWeather leaves temperature and apparent temperature at 0.0, and they
            // are still formatted below.
            if (mWeatherData != null) {
                temperature = mWeatherData.temperature;
                apparentTemperature = mWeatherData.apparentTemperature;
            }
        }

        // 9 is 8|1: the title and the sub-destination tag follow the sub text and the initial
        // bind.
        if ((9L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.tvTitle, mSettingSubTextObservable);
            this.tvSubDestinationName.setTag(mSettingSubTextObservable);
        }

        // Listeners are attached only on the initial bind. They are long-lived and read mPresenter
        // at click time, so they never need reattaching.
        if ((8L & dirtyFlags) != 0L) {
            this.tvTitle.setOnClickListener(this.mCallback2);
            this.tvDestinationName.setOnClickListener(this.mCallback1);
        }

        if ((12L & dirtyFlags) != 0L) {
            // The pairings are by call: tvCurrentTemp shows cloudCover, tvHumidityValue humidity,
            // tvPrecipitation precipProbability, tvUVIndexLevel uvIndex and tvWindSpeedValue
            // windSpeed.
            WeatherTextBinder.bindPercentage(this.tvCurrentTemp, cloudCover);
            WeatherTextBinder.bindPercent(this.tvHumidityValue, humidity);
            WeatherTextBinder.bindPercentLabel(this.tvPrecipitation, precipProbability);
            WeatherTextBinder.bindUvIndexLevel(this.tvUVIndexLevel, uvIndex);
            WeatherTextBinder.bindWindSpeedMph(this.tvWindSpeedValue, windSpeed);
        }

        if (weatherDirtyFlags != 0L) {
            // These three depend on the sub text as well as the weather data, so they run under
            // the wider 13 mask. tvDestinationName gets the temperature and tvFeelsLikeValue the
            // apparent temperature.
            WeatherTextBinder.bindFormattedValue(this.tvDestinationName, temperature, mSettingSubTextObservable);
            WeatherTextBinder.bindValueWithUnit(this.tvFeelsLikeValue, apparentTemperature, mSettingSubTextObservable);
            WeatherTextBinder.bindCurrentConditions(this.tvSubDestinationName, mWeatherData, mSettingSubTextObservable);
        }

    }

    /**
     * Position 1 comes from tvDestinationName and position 2 from tvTitle, and both call
     * onWeatherTabClicked on the presenter. A null presenter turns the click into a no-op, and any
     * other position does nothing.
     */
    public final void onPositionSelected(int position) {
        boolean hasPresenter = true;
        WeatherNewsAdapter.NewsHolderListener presenter;
        switch(position) {
            case 1:
                presenter = this.mPresenter;
                if (presenter != null) {
                    hasPresenter = true;
                } else {
                    hasPresenter = false;
                }

                if (hasPresenter) {
                    presenter.onWeatherTabClicked();
                }
                break;
            case 2:
                presenter = this.mPresenter;
                if (presenter != null) {
                    hasPresenter = true;
                } else {
                    hasPresenter = false;
                }

                if (hasPresenter) {
                    presenter.onWeatherTabClicked();
                }
            default:
        }
    }

    static {
        // Header layout with no included layouts, so only the id map below is filled.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_current_temp, 10);
        sViewsWithIds.put(R.id.cl_weather_info, 11);
        sViewsWithIds.put(R.id.iv_feels_like, 12);
        sViewsWithIds.put(R.id.iv_precipitation, 13);
        sViewsWithIds.put(R.id.iv_humidity, 14);
        sViewsWithIds.put(R.id.iv_cloud_cover, 15);
        sViewsWithIds.put(R.id.iv_uv_index, 16);
        sViewsWithIds.put(R.id.iv_wind_speed, 17);
        sViewsWithIds.put(R.id.guideline, 18);
        sViewsWithIds.put(R.id.guideline1, 19);
        sViewsWithIds.put(R.id.guideline2, 20);
        sViewsWithIds.put(R.id.tv_humidity, 21);
        sViewsWithIds.put(R.id.tv_cloud_cover, 22);
        sViewsWithIds.put(R.id.tv_wind_speed, 23);
        sViewsWithIds.put(R.id.tv_precipitation, 24);
        sViewsWithIds.put(R.id.tv_feels_like, 25);
        sViewsWithIds.put(R.id.tv_uv_index, 26);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Resets to the initial-bind bit alone, which is inside the 13, 12, 9 and 8 masks, so
            // every view and both listeners are rebound.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never request a rebind.
        return false;
    }
}
