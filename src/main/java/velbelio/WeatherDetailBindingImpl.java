/*
 * Fills the weather detail layout. It resolves 33 view slots with mapBindings, passes them to
 * WeatherDetailBinding, and writes the city name and weather fields into text views. Each
 * setVariable call records its variable and ORs in a dirty bit (1 city name, 2 click handler, 4
 * weather data) before requesting a rebind. Bit 8, set by the constructor and invalidateAll, makes
 * every block run. executeBindings swaps the bits out under the lock and updates only the views
 * whose mask overlaps them. The two click listeners report ids to onPositionSelected, which calls
 * the stored handler.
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

public final class WeatherDetailBindingImpl extends WeatherDetailBinding implements PositionClickListener.PositionCallback {

    /**
     * Null because the layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 12 through 32 are found by view id. Slots 0 to 11 are found through binding tags, and
     * the constructor resets those tags to null.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The slot order differs from the Alt binding's table. For example, iv_humidity is 14
        // here, and the constructor's casts use this table's numbers.
        sViewsWithIds.put(R.id.rl_current_temp, 12);
        sViewsWithIds.put(R.id.cl_weather_info, 13);
        sViewsWithIds.put(R.id.iv_humidity, 14);
        sViewsWithIds.put(R.id.iv_wind_speed, 15);
        sViewsWithIds.put(R.id.iv_cloud_cover, 16);
        sViewsWithIds.put(R.id.iv_precipitation, 17);
        sViewsWithIds.put(R.id.iv_feels_like, 18);
        sViewsWithIds.put(R.id.iv_pressure, 19);
        sViewsWithIds.put(R.id.iv_ozone, 20);
        sViewsWithIds.put(R.id.iv_uv_index, 21);
        sViewsWithIds.put(R.id.tv_humidity, 22);
        sViewsWithIds.put(R.id.tv_cloud_cover, 23);
        sViewsWithIds.put(R.id.tv_wind_speed, 24);
        sViewsWithIds.put(R.id.tv_precipitation, 25);
        sViewsWithIds.put(R.id.tv_feels_like, 26);
        sViewsWithIds.put(R.id.tv_pressure, 27);
        sViewsWithIds.put(R.id.tv_ozone, 28);
        sViewsWithIds.put(R.id.tv_uv_index, 29);
        sViewsWithIds.put(R.id.guideline, 30);
        sViewsWithIds.put(R.id.guideline1, 31);
        sViewsWithIds.put(R.id.guideline2, 32);
    }

    private final CustomTextViewRobotoRegularFont cityNameView;
    private final View.OnClickListener titleClickListener;
    private final View.OnClickListener cityClickListener;
    /**
     * Dirty bits: 1 cityName, 2 clickHandler, 4 weatherData, 8 all. The constructor overwrites the
     * -1 start value with 8. Read and written only while synchronized on this.
     */
    private long dirtyFlags = -1;
    private final RelativeLayout rootLayout;

    public WeatherDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 33 slots cover indices 0 through 32.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    private WeatherDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the table above, for example slot 16 (iv_cloud_cover) to cloudCoverIcon and
        // slot 23 (tv_cloud_cover) to cloudCoverText. A wrong type at a slot throws
        // ClassCastException.
        super(bindingComponent, root, (ConstraintLayout) bindings[13], (Guideline) bindings[30],
                (Guideline) bindings[31], (Guideline) bindings[32], (AppCompatImageView) bindings[16], (AppCompatImageView) bindings[18],
                (AppCompatImageView) bindings[14], (AppCompatImageView) bindings[20],
                (AppCompatImageView) bindings[17], (AppCompatImageView) bindings[19],
                (AppCompatImageView) bindings[21], (AppCompatImageView) bindings[15],
                (RelativeLayout) bindings[12], (CustomTextViewProximaRegular) bindings[23],
                (CustomTextViewProximaRegular) bindings[5], (CustomTextViewFuturaBold) bindings[1],
                (CustomTextViewProximaRegular) bindings[26], (CustomTextViewProximaRegular) bindings[8],
                (CustomTextViewProximaRegular) bindings[22], (CustomTextViewProximaRegular) bindings[4],
                (CustomTextViewProximaRegular) bindings[28], (CustomTextViewProximaRegular) bindings[10],
                (CustomTextViewProximaRegular) bindings[25], (CustomTextViewProximaRegular) bindings[7],
                (CustomTextViewProximaRegular) bindings[27], (CustomTextViewProximaRegular) bindings[9],
                (CustomTextViewProximaRegular) bindings[3], (CustomTextViewProximaRegular) bindings[29],
                (CustomTextViewProximaRegular) bindings[11], (CustomTextViewProximaRegular) bindings[24],
                (CustomTextViewProximaRegular) bindings[6]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Resets the tag that carried the binding marker. The binding pass later stores cityName
        // as summaryText's tag.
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
        // The title listener carries id 1 and the city listener id 2, the two cases
        // onPositionSelected handles.
        this.titleClickListener = new PositionClickListener(this, 1);
        this.cityClickListener = new PositionClickListener(this, 2);
        // mark every binding dirty so the first pass binds all views
        synchronized (this) {
            dirtyFlags = 8L;
        }
        // Schedules a pass rather than binding inside the constructor.
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        String cityName;
        double humidity = 0.0;
        double dewPoint = 0.0;
        int uvIndex = 0;
        double ozone = 0.0;
        double pressure = 0.0;
        double temperature = 0.0;
        double windGust = 0.0;
        CurrentWeather curWData;
        double cloudCover = 0.0;
        double precipProbability = 0.0;

        // Taking and zeroing the bits together means a setVariable on another thread during this
        // pass leaves its bit for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        cityName = this.cityName;
        int boolClause = 0;
        curWData = this.weatherData;
        // 13 is 8|4|1. The last block depends on cityName and weatherData, so a change to either
        // one rebinds it.
        boolean boolClause1 = (dirtyFlags & 13) != 0;
        if (boolClause1) {
            boolClause = 1;
        }
        if (boolClause1) {
            // Mask 12 is 8|4, so these seven are read only when weatherData changed or all is
            // dirty. The block that writes them uses the same mask, so stale zeros are never
            // written on a cityName-only pass.
            if ((dirtyFlags & 12) != 0 && curWData != null) {
                humidity = curWData.humidity;
                uvIndex = curWData.uvIndex;
                ozone = curWData.ozone;
                pressure = curWData.pressure;
                windGust = curWData.windSpeed;
                precipProbability = curWData.precipProbability;
                cloudCover = curWData.cloudCover;
            }
            if (curWData != null) {
                // The local named dewPoint holds apparentTemperature, which goes to
                // visibilityText. Worked case: weatherData set and cityName unchanged gives
                // dirtyFlags 4. 4&13 and 4&12 are nonzero, so every value is read, the seven
                // binders run, and the last block runs too. 4&9 and 4&8 are 0, so the city text
                // and listeners are left as they were.
                dewPoint = curWData.apparentTemperature;
            }
            if (curWData != null) {
                temperature = curWData.temperature;
            }
        }
        if ((dirtyFlags & 9) != 0) {
            TextViewBindingAdapter.setText(this.cityNameView, cityName);
            // Stores the city name as summaryText's tag.
            this.summaryText.setTag(cityName);
        }
        // Listeners are attached only on passes carrying bit 8. A new click handler needs no pass,
        // because it is read at click time.
        if ((dirtyFlags & 8) != 0) {
            this.cityNameView.setOnClickListener(cityClickListener);
            this.titleText.setOnClickListener(titleClickListener);
        }
        // The pairs are: cloud cover to dewPointText, humidity to windGustText, ozone to
        // sunriseText, precipProbability to temperatureText, pressure to sunsetText, uvIndex to
        // alertText, and windSpeed (local windGust) to feelsLikeSubText. A null weatherData under
        // bit 4 sends zeros.
        if ((dirtyFlags & 12) != 0) {
            WeatherTextBinder.bindPercentage(this.dewPointText, cloudCover);
            WeatherTextBinder.bindPercent(this.windGustText, humidity);
            WeatherTextBinder.bindDoubleValue(this.sunriseText, ozone);
            WeatherTextBinder.bindPercentLabel(this.temperatureText, precipProbability);
            WeatherTextBinder.bindRawValue(this.sunsetText, pressure);
            WeatherTextBinder.bindUvIndexLevel(this.alertText, uvIndex);
            WeatherTextBinder.bindWindSpeedMph(this.feelsLikeSubText, windGust);
        }
        // May pass a null weatherData to bindCurrentConditions, together with the current
        // cityName.
        if (boolClause != 0) {
            WeatherTextBinder.bindFormattedValue(this.titleText, temperature, cityName);
            WeatherTextBinder.bindValueWithUnit(this.visibilityText, dewPoint, cityName);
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
            // Bits accumulate by OR, so several variable changes before the pass runs are handled
            // in one executeBindings call.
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
        boolean clickHandlerJavaLangObjectNull = false;
        WeatherNewsAdapter.NewsHolderListener clickHandler;
        switch (sourceId) {
            case 1: {
                clickHandler = this.clickHandler;
                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler.onWeatherTabClicked();
                }
                break;
            }
            case 2: {
                clickHandler = this.clickHandler;
                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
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
