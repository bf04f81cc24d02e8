/*
 * Abstract data-binding base that holds final references to every guideline, icon, container and
 * text view of a weather detail layout, plus the bound city name, weather data and click handler.
 * The constructor takes all 31 views positionally and stores each in its field.
 * WeatherDetailBindingImpl finds the views through its own id-to-slot table, calls this
 * constructor, and afterwards sets the three variables and writes the text. Nothing here reads the
 * variables; only the subclass's binding pass and click callback use them.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewFuturaBold;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public abstract class WeatherDetailBinding extends ViewDataBinding {

    /**
     * The guidelines come from the subclass's slots 30, 31 and 32, for the ids guideline,
     * guideline1 and guideline2.
     */
    public final Guideline bottomGuideline;
    public final AppCompatImageView cloudCoverIcon;
    public final CustomTextViewProximaRegular cloudCoverText;
    public final RelativeLayout currentTempLayout;
    /**
     * The subclass writes cloud cover here with bindPercentage.
     */
    public final CustomTextViewProximaRegular dewPointText;
    /**
     * The subclass writes the weather data's windSpeed here with bindWindSpeedMph.
     */
    public final CustomTextViewProximaRegular feelsLikeSubText;
    /**
     * Located by the tv_feels_like id, and not written by the subclass's binding pass.
     */
    public final CustomTextViewProximaRegular feelsLikeText;
    public final AppCompatImageView feelsLikeIcon;
    public final Guideline centerGuideline;
    public final AppCompatImageView humidityIcon;
    public final CustomTextViewProximaRegular humidityText;
    /**
     * The subclass shows the uvIndex here through bindUvIndexLevel.
     */
    public final CustomTextViewProximaRegular alertText;
    public final AppCompatImageView ozoneIcon;
    public final CustomTextViewProximaRegular ozoneText;
    public final AppCompatImageView precipitationIcon;
    public final CustomTextViewProximaRegular precipitationText;
    public final AppCompatImageView pressureIcon;
    public final CustomTextViewProximaRegular pressureText;
    /**
     * The subclass binds the whole weather object and the city name here, and also sets this
     * view's tag to the city name.
     */
    public final CustomTextViewProximaRegular summaryText;
    public final CustomTextViewProximaRegular sunriseText;
    public final CustomTextViewProximaRegular sunsetText;
    public final CustomTextViewProximaRegular temperatureText;
    public final CustomTextViewFuturaBold titleText;
    public final Guideline topGuideline;
    public final AppCompatImageView uvIndexIcon;
    public final CustomTextViewProximaRegular uvIndexText;
    public final CustomTextViewProximaRegular visibilityText;
    public final AppCompatImageView windSpeedIcon;
    public final CustomTextViewProximaRegular windGustText;
    public final CustomTextViewProximaRegular windSpeedText;
    public final ConstraintLayout weatherInfoLayout;
    /**
     * Looked up only when the title or city name is clicked, then used to call onWeatherTabClicked
     * if it is not null.
     */
    protected WeatherNewsAdapter.NewsHolderListener clickHandler;
    /**
     * Stored under the viewTypeThree id. It feeds the city name view and three of the weather
     * binders.
     */
    protected String cityName;
    /**
     * Stored under the viewTypeNine id. When it is null, the subclass writes zeros for the numeric
     * views.
     */
    protected CurrentWeather weatherData;

    /**
     * The argument order matters more than the types: most parameters are the same text view type,
     * so a swapped pair compiles but stores the wrong view. The subclass's casts follow this list.
     */
    protected WeatherDetailBinding(DataBindingComponent bindingComponent, View root,
                                  ConstraintLayout weatherInfoLayout,
                                  Guideline topGuideline, Guideline centerGuideline,
                                  Guideline bottomGuideline, AppCompatImageView cloudCoverIcon,
                                  AppCompatImageView feelsLikeIcon, AppCompatImageView humidityIcon,
                                  AppCompatImageView ozoneIcon, AppCompatImageView precipitationIcon,
                                  AppCompatImageView pressureIcon, AppCompatImageView uvIndexIcon,
                                  AppCompatImageView windSpeedIcon, RelativeLayout currentTempLayout,
                                  CustomTextViewProximaRegular cloudCoverText,
                                  CustomTextViewProximaRegular dewPointText,
                                  CustomTextViewFuturaBold titleText,
                                  CustomTextViewProximaRegular feelsLikeText,
                                  CustomTextViewProximaRegular visibilityText,
                                  CustomTextViewProximaRegular humidityText,
                                  CustomTextViewProximaRegular windGustText,
                                  CustomTextViewProximaRegular ozoneText,
                                  CustomTextViewProximaRegular sunriseText,
                                  CustomTextViewProximaRegular precipitationText,
                                  CustomTextViewProximaRegular temperatureText,
                                  CustomTextViewProximaRegular pressureText,
                                  CustomTextViewProximaRegular sunsetText,
                                  CustomTextViewProximaRegular summaryText,
                                  CustomTextViewProximaRegular uvIndexText,
                                  CustomTextViewProximaRegular alertText,
                                  CustomTextViewProximaRegular windSpeedText,
                                  CustomTextViewProximaRegular feelsLikeSubText) {
        // Registers no observable local fields, so the subclass's onFieldChange always returns
        // false.
        super(bindingComponent, root, 0);

        // Stores each reference as given. The subclass clears tags on the root, the city name view
        // and ten of these text views immediately after this returns.
        this.weatherInfoLayout = weatherInfoLayout;
        this.topGuideline = topGuideline;
        this.centerGuideline = centerGuideline;
        this.bottomGuideline = bottomGuideline;
        this.cloudCoverIcon = cloudCoverIcon;
        this.feelsLikeIcon = feelsLikeIcon;
        this.humidityIcon = humidityIcon;
        this.ozoneIcon = ozoneIcon;
        this.precipitationIcon = precipitationIcon;
        this.pressureIcon = pressureIcon;
        this.uvIndexIcon = uvIndexIcon;
        this.windSpeedIcon = windSpeedIcon;
        this.currentTempLayout = currentTempLayout;
        this.cloudCoverText = cloudCoverText;
        this.dewPointText = dewPointText;
        this.titleText = titleText;
        this.feelsLikeText = feelsLikeText;
        this.visibilityText = visibilityText;
        this.humidityText = humidityText;
        this.windGustText = windGustText;
        this.ozoneText = ozoneText;
        this.sunriseText = sunriseText;
        this.precipitationText = precipitationText;
        this.temperatureText = temperatureText;
        this.pressureText = pressureText;
        this.sunsetText = sunsetText;
        this.summaryText = summaryText;
        this.uvIndexText = uvIndexText;
        this.alertText = alertText;
        this.windSpeedText = windSpeedText;
        this.feelsLikeSubText = feelsLikeSubText;
    }

}
