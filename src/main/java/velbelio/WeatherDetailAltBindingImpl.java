/*
 * Locates the 33 views of the weather detail layout, passes them to WeatherDetailAltBinding, and
 * writes weather values and the city name into the text views. setVariable stores cityName,
 * clickHandler or weatherData, sets dirty bit 1, 2 or 4, and requests a rebind. The constructor
 * and invalidateAll set bit 8 instead. executeBindings takes and clears the bits under the lock,
 * then runs only the update blocks whose mask overlaps them; bit 8 is in every mask. Clicks on the
 * title and city name reach onPositionSelected, which forwards both to the click handler.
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

public final class WeatherDetailAltBindingImpl extends WeatherDetailAltBinding implements PositionClickListener.PositionCallback {

    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to slots 12 through 32 of the bindings array. Slots 0 to 11 are the
     * views mapBindings finds by their binding tags, and those are the ones whose tags the
     * constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each slot number here must match the index cast in the private constructor. For example,
        // cl_weather_info at 13 becomes weatherInfoLayout.
        sViewsWithIds.put(R.id.rl_current_temp, 12);
        sViewsWithIds.put(R.id.cl_weather_info, 13);
        sViewsWithIds.put(R.id.iv_feels_like, 14);
        sViewsWithIds.put(R.id.iv_precipitation, 15);
        sViewsWithIds.put(R.id.iv_humidity, 16);
        sViewsWithIds.put(R.id.iv_wind_speed, 17);
        sViewsWithIds.put(R.id.iv_cloud_cover, 18);
        sViewsWithIds.put(R.id.iv_uv_index, 19);
        sViewsWithIds.put(R.id.iv_pressure, 20);
        sViewsWithIds.put(R.id.iv_ozone, 21);
        sViewsWithIds.put(R.id.guideline, 22);
        sViewsWithIds.put(R.id.guideline1, 23);
        sViewsWithIds.put(R.id.guideline2, 24);
        sViewsWithIds.put(R.id.tv_humidity, 25);
        sViewsWithIds.put(R.id.tv_cloud_cover, 26);
        sViewsWithIds.put(R.id.tv_wind_speed, 27);
        sViewsWithIds.put(R.id.tv_precipitation, 28);
        sViewsWithIds.put(R.id.tv_feels_like, 29);
        sViewsWithIds.put(R.id.tv_pressure, 30);
        sViewsWithIds.put(R.id.tv_ozone, 31);
        sViewsWithIds.put(R.id.tv_uv_index, 32);
    }

    private final CustomTextViewRobotoRegularFont cityNameView;
    private final View.OnClickListener cityClickListener;
    private final View.OnClickListener titleClickListener;
    /**
     * Bit 1 is cityName, bit 2 is clickHandler, bit 4 is weatherData and bit 8 means rebind
     * everything. The -1 initial value is replaced by 8 at the end of the constructor. Every
     * access is guarded by this.
     */
    private long dirtyFlags = -1;
    private final RelativeLayout rootLayout;

    public WeatherDetailAltBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 33 is the size of the bindings array, the highest slot 32 plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    private WeatherDetailAltBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type at that slot, or construction fails with
        // ClassCastException.
        super(bindingComponent, root, (ConstraintLayout) bindings[13], (Guideline) bindings[22],
                (Guideline) bindings[23], (Guideline) bindings[24], (AppCompatImageView) bindings[18],
                (AppCompatImageView) bindings[14], (AppCompatImageView) bindings[16],
                (AppCompatImageView) bindings[21], (AppCompatImageView) bindings[15],
                (AppCompatImageView) bindings[20], (AppCompatImageView) bindings[19],
                (AppCompatImageView) bindings[17], (RelativeLayout) bindings[12],
                (CustomTextViewProximaRegular) bindings[26], (CustomTextViewProximaRegular) bindings[5],
                (CustomTextViewFuturaBold) bindings[1], (CustomTextViewProximaRegular) bindings[29],
                (CustomTextViewProximaRegular) bindings[8], (CustomTextViewProximaRegular) bindings[25],
                (CustomTextViewProximaRegular) bindings[4], (CustomTextViewProximaRegular) bindings[31],
                (CustomTextViewProximaRegular) bindings[10], (CustomTextViewProximaRegular) bindings[28],
                (CustomTextViewProximaRegular) bindings[7], (CustomTextViewProximaRegular) bindings[30],
                (CustomTextViewProximaRegular) bindings[9], (CustomTextViewProximaRegular) bindings[3],
                (CustomTextViewProximaRegular) bindings[32], (CustomTextViewProximaRegular) bindings[11],
                (CustomTextViewProximaRegular) bindings[27], (CustomTextViewProximaRegular) bindings[6]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the binding tag mapBindings matched on. summaryText's tag is set to cityName
        // later, during binding.
        this.rootLayout.setTag(null);
        this.cityNameView = (CustomTextViewRobotoRegularFont) bindings[2];
        this.cityNameView.setTag(null);
        this.dewPointText.setTag(null);
        this.titleText.setTag(null);
        this.visibilityText.setTag(null);
        this.windGustText.setTag(null);
        this.sunriseText.setTag(null);
        this.temperatureText.setTag(null);
        this.sunsetText.setTag(null);
        this.summaryText.setTag(null);
        this.alertText.setTag(null);
        this.feelsLikeSubText.setTag(null);
        setRootTag(root);
        // Each listener carries this binding and its own id, 2 for the city name view and 1 for
        // the title. onPositionSelected switches on those same ids.
        this.cityClickListener = new PositionClickListener(this, 2);
        this.titleClickListener = new PositionClickListener(this, 1);
        // mark every binding dirty so the first pass binds all views
        synchronized (this) {
            dirtyFlags = 8L;
        }
        // Schedules the first executeBindings pass instead of binding right away.
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        String cityName;
        double pressure = 0.0;
        double windGust = 0.0;
        double temperature = 0.0;
        double windSpeed = 0.0;
        double ozone = 0.0;
        CurrentWeather curWData;
        double humidity = 0.0;
        double cloudCover = 0.0;
        int uvIndex = 0;
        double precipProbability = 0.0;

        // Snapshotting and clearing under the lock means bits set by setVariable during a pass are
        // kept for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        cityName = this.cityName;
        int dynamicClauseInt = 0;
        curWData = this.weatherData;
        // 13 is 8|4|1, because the title, visibility and summary views depend on both cityName and
        // weatherData. dynamicClauseInt only mirrors this boolean.
        boolean boolClause = (dirtyFlags & 13) != 0;
        if (boolClause) {
            dynamicClauseInt = 1;
        }
        if (boolClause) {
            // These seven values are read only when weatherData changed or everything is dirty. On
            // other passes they stay at zero but are never written, because the block that uses
            // them tests the same mask 12.
            if ((dirtyFlags & 12) != 0 && curWData != null) {
                humidity = curWData.humidity;
                uvIndex = curWData.uvIndex;
                ozone = curWData.ozone;
                pressure = curWData.pressure;
                windGust = curWData.windSpeed;
                precipProbability = curWData.precipProbability;
                cloudCover = curWData.cloudCover;
            }
            // Read on a cityName-only pass too. Example: setting viewTypeThree to "Oslo" leaves
            // dirtyFlags at 1. 1&13 is nonzero and 1&12 is 0, so only these two values are read,
            // 1&9 sets the city text, and the last block rebinds three views.
            if (curWData != null) {
                windSpeed = curWData.apparentTemperature;
            }
            if (curWData != null) {
                temperature = curWData.temperature;
            }
        }
        if ((dirtyFlags & 9) != 0) {
            TextViewBindingAdapter.setText(this.cityNameView, cityName);
            // Stores the city name as summaryText's tag, replacing the null set in the
            // constructor.
            this.summaryText.setTag(cityName);
        }
        // Only bit 8 attaches the click listeners, so they are attached on the first pass and
        // after invalidateAll. No block tests bit 2, because the handler is read at click time.
        if ((dirtyFlags & 8) != 0) {
            this.cityNameView.setOnClickListener(cityClickListener);
            this.titleText.setOnClickListener(titleClickListener);
        }
        if ((dirtyFlags & 12) != 0) {
            // Values go to views as follows: cloud cover to dewPointText, humidity to
            // windGustText, ozone to sunriseText, precipitation probability to temperatureText,
            // pressure to sunsetText, UV index to alertText, and windSpeed (held in the local
            // windGust) to feelsLikeSubText. With a null weatherData and bit 4 set, zeros are
            // written.
            WeatherTextBinder.bindPercentage(this.dewPointText, cloudCover);
            WeatherTextBinder.bindPercent(this.windGustText, humidity);
            WeatherTextBinder.bindDoubleValue(this.sunriseText, ozone);
            WeatherTextBinder.bindPercentLabel(this.temperatureText, precipProbability);
            WeatherTextBinder.bindRawValue(this.sunsetText, pressure);
            WeatherTextBinder.bindUvIndexLevel(this.alertText, uvIndex);
            WeatherTextBinder.bindWindSpeedMph(this.feelsLikeSubText, windGust);
        }
        // weatherData may be null here. The visibility view receives apparentTemperature through
        // the local named windSpeed.
        if (dynamicClauseInt != 0) {
            WeatherTextBinder.bindFormattedValue(this.titleText, temperature, cityName);
            WeatherTextBinder.bindValueWithUnit(this.visibilityText, windSpeed, cityName);
            WeatherTextBinder.bindCurrentConditions(this.summaryText, curWData, cityName);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewTypeThree == variableId) {
            this.cityName = (String) variable;
            synchronized (this) {
                dirtyFlags |= 1;
            }
            // Notifies property listeners and schedules a pass. Several calls made before the pass
            // runs are merged, because their bits are ORed together.
            notifyPropertyChanged(BR.viewTypeThree);
            super.requestRebind();
        } else if (BR.viewTypeSix == variableId) {
            this.clickHandler = (WeatherNewsAdapter.NewsHolderListener) variable;
            synchronized (this) {
                dirtyFlags |= 2;
            }
            notifyPropertyChanged(BR.viewTypeSix);
            super.requestRebind();
        } else if (BR.viewTypeNine == variableId) {
            this.weatherData = (CurrentWeather) variable;
            synchronized (this) {
                dirtyFlags |= 4;
            }
            notifyPropertyChanged(BR.viewTypeNine);
            super.requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void onPositionSelected(int sourceId) {
        WeatherNewsAdapter.NewsHolderListener clickHandler;
        switch (sourceId) {
            case 1: {
                clickHandler = this.clickHandler;
                boolean clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler.onWeatherTabClicked();
                }
                break;
            }
            case 2: {
                clickHandler = this.clickHandler;
                boolean clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler.onWeatherTabClicked();
                }
                break;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
