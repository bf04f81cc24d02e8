/*
 * Declares the same set of sun and moon card views and the same SunState variable as
 * SunMoonCardBinding, as a separate abstract base type; a subclass passes the views to the
 * constructor, which stores them once.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.customviews.SunMoonView;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public abstract class SunMoonCardBindingAlt extends ViewDataBinding {
  public final View divider1;

  public final View divider2;

  /**
   * Icon view stored as given, so the subclass decides which layout slot it comes from.
   */
  public final AppCompatImageView sunIcon;

  public final SunMoonView sunMoonView;

  public final CustomTextViewProximaBold headerView;

  public final CustomTextViewProximaRegular infoView1;

  public final CustomTextViewProximaRegular sunriseView;

  public final CustomTextViewProximaRegular infoView2;

  public final CustomTextViewProximaRegular sunsetView;

  public final CustomTextViewProximaRegular infoView3;

  /**
   * Holds the state to display; it is protected so a subclass's binding pass can read it.
   */
  protected SunState sunMoonData;

  protected SunMoonCardBindingAlt(DataBindingComponent component, View view,
      View divider1, View divider2, AppCompatImageView sunIcon, SunMoonView sunMoonView,
      CustomTextViewProximaBold headerView, CustomTextViewProximaRegular infoView1,
      CustomTextViewProximaRegular sunriseView, CustomTextViewProximaRegular infoView2,
      CustomTextViewProximaRegular sunsetView, CustomTextViewProximaRegular infoView3) {
    // With no observable fields registered, the base never reacts to changes inside SunState on
    // its own.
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
