/*
 * Declares every view of the current weather header and the three values bound into it: a click
 * presenter, a sub text string and a CurrentWeather. All view fields are final and are passed in
 * once by the generated subclass from its bindings array. The protected m-fields start null and
 * are set through the subclass's setVariable. executeBindings reads them and writes the text
 * views, and the click listeners read mPresenter only when a click arrives. Guidelines, icons and
 * label views only take part in layout, so no data is bound to them.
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

public abstract class WeatherCurrentBindingBase extends ViewDataBinding {
    /**
     * Found by id, not through a binding expression, so the subclass never writes data to it.
     */
    public final ConstraintLayout clWeatherInfo;
    /**
     * The three guidelines come from the layout by id and serve only to position other views.
     */
    public final Guideline guideline;
    public final Guideline guideline1;
    public final Guideline guideline2;
    /**
     * The six icon views are located by id and receive no bound data.
     */
    public final AppCompatImageView ivCloudCover;
    public final AppCompatImageView ivFeelsLike;
    public final AppCompatImageView ivHumidity;
    public final AppCompatImageView ivPrecipitation;
    public final AppCompatImageView ivUvIndex;
    public final AppCompatImageView ivWindSpeed;
    public final RelativeLayout rlCurrentTemp;
    /**
     * Label views such as this one and tvFeelsLike or tvHumidityLabel are found by id and keep
     * whatever text the layout gives them.
     */
    public final CustomTextViewProximaRegular tvCloudCover;
    /**
     * In the subclass this view is given the cloud cover value through bindPercentage.
     */
    public final CustomTextViewProximaRegular tvCurrentTemp;
    /**
     * Receives the temperature in the subclass and also carries the listener for click position 1.
     */
    public final CustomTextViewFuturaBold tvDestinationName;
    public final CustomTextViewProximaRegular tvFeelsLike;
    public final CustomTextViewProximaRegular tvFeelsLikeValue;
    public final CustomTextViewProximaRegular tvHumidityLabel;
    public final CustomTextViewProximaRegular tvHumidityValue;
    public final CustomTextViewProximaRegular tvPrecipitationLabel;
    public final CustomTextViewProximaRegular tvPrecipitation;
    /**
     * Its text comes from the whole CurrentWeather object, and the subclass also stores the sub
     * text as this view's tag.
     */
    public final CustomTextViewProximaRegular tvSubDestinationName;
    public final CustomTextViewProximaRegular tvUVIndex;
    public final CustomTextViewProximaRegular tvUVIndexLevel;
    public final CustomTextViewProximaRegular tvWindSpeedLabel;
    public final CustomTextViewProximaRegular tvWindSpeedValue;
    /**
     * Read by the click callback each time a click arrives, not during binding, so a null value
     * just makes clicks do nothing.
     */
    protected WeatherNewsAdapter.NewsHolderListener mPresenter;
    /**
     * Bound as the title text and passed to each temperature formatter. A change to it rebinds
     * those views.
     */
    protected String mSettingSubTextObservable;
    /**
     * Source of every measured value shown. While it is null, the numeric views are bound with
     * zeros.
     */
    protected CurrentWeather mWeatherData;

    protected WeatherCurrentBindingBase(DataBindingComponent _bindingComponent,
            View _root,
            ConstraintLayout clWeatherInfo,
            Guideline guideline,
            Guideline guideline1,
            Guideline guideline2,
            AppCompatImageView ivCloudCover,
            AppCompatImageView ivFeelsLike,
            AppCompatImageView ivHumidity,
            AppCompatImageView ivPrecipitation,
            AppCompatImageView ivUvIndex,
            AppCompatImageView ivWindSpeed,
            RelativeLayout rlCurrentTemp,
            CustomTextViewProximaRegular tvCloudCover,
            CustomTextViewProximaRegular tvCurrentTemp,
            CustomTextViewFuturaBold tvDestinationName,
            CustomTextViewProximaRegular tvFeelsLike,
            CustomTextViewProximaRegular tvFeelsLikeValue,
            CustomTextViewProximaRegular tvHumidityLabel,
            CustomTextViewProximaRegular tvHumidityValue,
            CustomTextViewProximaRegular tvPrecipitationLabel,
            CustomTextViewProximaRegular tvPrecipitation,
            CustomTextViewProximaRegular tvSubDestinationName,
            CustomTextViewProximaRegular tvUVIndex,
            CustomTextViewProximaRegular tvUVIndexLevel,
            CustomTextViewProximaRegular tvWindSpeedLabel,
            CustomTextViewProximaRegular tvWindSpeedValue) {
        // Zero observed local fields: none of these values is watched for field changes.
        super(_bindingComponent, _root, 0);
        this.clWeatherInfo = clWeatherInfo;
        this.guideline = guideline;
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.ivCloudCover = ivCloudCover;
        this.ivFeelsLike = ivFeelsLike;
        this.ivHumidity = ivHumidity;
        this.ivPrecipitation = ivPrecipitation;
        this.ivUvIndex = ivUvIndex;
        this.ivWindSpeed = ivWindSpeed;
        this.rlCurrentTemp = rlCurrentTemp;
        this.tvCloudCover = tvCloudCover;
        this.tvCurrentTemp = tvCurrentTemp;
        this.tvDestinationName = tvDestinationName;
        this.tvFeelsLike = tvFeelsLike;
        this.tvFeelsLikeValue = tvFeelsLikeValue;
        this.tvHumidityLabel = tvHumidityLabel;
        this.tvHumidityValue = tvHumidityValue;
        this.tvPrecipitationLabel = tvPrecipitationLabel;
        this.tvPrecipitation = tvPrecipitation;
        this.tvSubDestinationName = tvSubDestinationName;
        this.tvUVIndex = tvUVIndex;
        this.tvUVIndexLevel = tvUVIndexLevel;
        this.tvWindSpeedLabel = tvWindSpeedLabel;
        this.tvWindSpeedValue = tvWindSpeedValue;
    }

}
