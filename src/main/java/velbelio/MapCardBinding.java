/*
 * Declares the typed view references of the radar map card and the two variables its subclass
 * binds: the RadarItem and the listener that receives clicks. A concrete subclass maps the
 * inflated layout into the constructor's arguments, so each view field is set once and never
 * reassigned.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold;
import com.mapbox.mapboxsdk.maps.MapView;

public abstract class MapCardBinding extends ViewDataBinding {
  public final FrameLayout container;

  public final View divider;

  public final AppCompatImageView imageView;

  public final ConstraintLayout mapContainer;

  public final MapView mapView;

  public final ProgressBar progressBar;

  public final CustomTextViewProximaBold headerView;

  public final AppCompatImageView refreshButton;

  public final View bottomDivider;

  protected RadarItem item;

  /**
   * Read by the subclass when a click arrives, not during binding, so it may stay null until set.
   */
  protected WeatherNewsAdapter.NewsHolderListener presenter;

  protected MapCardBinding(DataBindingComponent component, View view,
      FrameLayout container, View divider, AppCompatImageView imageView,
      ConstraintLayout mapContainer, MapView mapView, ProgressBar progressBar,
      CustomTextViewProximaBold headerView, AppCompatImageView refreshButton,
      View bottomDivider) {
    // Zero tells ViewDataBinding that no observable fields are registered, which is why subclasses
    // can answer every field change with false.
    super(component, view, 0);
    this.container = container;
    this.divider = divider;
    this.imageView = imageView;
    this.mapContainer = mapContainer;
    this.mapView = mapView;
    this.progressBar = progressBar;
    this.headerView = headerView;
    this.refreshButton = refreshButton;
    this.bottomDivider = bottomDivider;
  }
}
