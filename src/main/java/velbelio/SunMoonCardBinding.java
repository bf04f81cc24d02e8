/*
 * Declares the sun and moon card's views and the SunState they display; a concrete subclass maps
 * the layout into these fields and binds the state's moon phase, sunrise, sunset and time zone.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.customviews.SunMoonView;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public abstract class SunMoonCardBinding extends ViewDataBinding {
  public final View divider1;

  public final View divider2;

  public final AppCompatImageView sunIcon;

  /**
   * Custom view that the subclass hands the whole SunState object rather than single values.
   */
  public final SunMoonView sunMoonView;

  public final CustomTextViewProximaBold headerView;

  public final CustomTextViewProximaRegular infoView1;

  public final CustomTextViewProximaRegular sunriseView;

  public final CustomTextViewProximaRegular infoView2;

  public final CustomTextViewProximaRegular sunsetView;

  public final CustomTextViewProximaRegular infoView3;

  /**
   * Replaced as a whole through setVariable; may be null, in which case the subclass binds zero
   * and null defaults.
   */
  protected SunState sunMoonData;

  protected SunMoonCardBinding(DataBindingComponent component, View view,
      View divider1, View divider2, AppCompatImageView sunIcon, SunMoonView sunMoonView,
      CustomTextViewProximaBold headerView, CustomTextViewProximaRegular infoView1,
      CustomTextViewProximaRegular sunriseView, CustomTextViewProximaRegular infoView2,
      CustomTextViewProximaRegular sunsetView, CustomTextViewProximaRegular infoView3) {
    // With zero observable fields, edits inside SunState are not seen until the object is set
    // again.
    super(component, view, 0);
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.sunIcon = sunIcon;
    this.sunMoonView = sunMoonView;
    this.headerView = headerView;
    this.infoView1 = infoView1;
    this.sunriseView = sunriseView;
    this.infoView2 = infoView2;
    this.sunsetView = sunsetView;
    this.infoView3 = infoView3;
  }
}
