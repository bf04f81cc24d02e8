/*
 * Declares the shared shape of an alert row binding. A subclass constructor supplies four non-null
 * views. The binding also holds the alert model and click listener, which a subclass stores
 * through setVariable and reads when binding or handling clicks.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractAlertBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatImageView alertIcon;

  @NonNull
  public final RelativeLayout alertLayout;

  @NonNull
  public final AppCompatTextView alertTitle;

  @NonNull
  public final AppCompatTextView alertButton;

  protected WeatherAlert viewModel;

  protected WeatherNewsAdapter.NewsHolderListener listener;

  protected AbstractAlertBinding(final DataBindingComponent bindingComponent, final View root,
      final AppCompatImageView alertIconInput, final RelativeLayout alertLayoutInput,
      final AppCompatTextView alertTitleInput, final AppCompatTextView alertButtonInput) {
    // The 0 passed on is the number of observable fields this binding tracks, so no field-change
    // callbacks are registered; that matches onFieldChange in the subclass always returning false.
    super(bindingComponent, root, 0);
    this.alertIcon = alertIconInput;
    this.alertLayout = alertLayoutInput;
    this.alertTitle = alertTitleInput;
    this.alertButton = alertButtonInput;
  }
}
