/*
 * Declares the remove-ads bar's views and its two variables, a RemoveAdsItem and the click
 * listener; the subclass supplies the views and routes clicks to the listener.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public abstract class RemoveAdsBinding extends ViewDataBinding {
  public final AppCompatImageView adsIcon;

  public final RelativeLayout removeAdsContainer;

  public final RelativeLayout secondaryContainer;

  public final CustomTextViewProximaRegular titleView;

  protected RemoveAdsItem item;

  /**
   * Read at click time by the subclass, not during executeBindings.
   */
  protected WeatherNewsAdapter.NewsHolderListener presenter;

  protected RemoveAdsBinding(DataBindingComponent component, View view,
      AppCompatImageView adsIcon, RelativeLayout removeAdsContainer,
      RelativeLayout secondaryContainer, CustomTextViewProximaRegular titleView) {
    // No observable fields are registered, so only setVariable can trigger a rebind.
    super(component, view, 0);
    this.adsIcon = adsIcon;
    this.removeAdsContainer = removeAdsContainer;
    this.secondaryContainer = secondaryContainer;
    this.titleView = titleView;
  }
}
