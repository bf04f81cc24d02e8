/*
 * Binds one weather-alert row. The constructor maps the inflated view tree into four slots, clears
 * their binding tags and schedules a first pass. executeBindings then attaches the click listener
 * to the alert button, and onPositionSelected, the callback handed to that listener, forwards to
 * the current NewsHolderListener when one is set.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.R;

public final class AlertItemBinding extends AbstractAlertBinding implements
        PositionClickListener.PositionCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes =
          null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Views with no binding expression are found by id: the icon fills slot 2 and the title slot
    // 3, while slot 0 holds the root layout and slot 1 the button.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_alert, 2);
    sViewsWithIds.put(R.id.tv_alertTitle, 3);
  }

  private long mDirtyFlags = -1L;

  @Nullable
  private final View.OnClickListener clickListener;

  public AlertItemBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private AlertItemBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root,
        (AppCompatImageView) bindings[2],
        (RelativeLayout) bindings[0],
        (AppCompatTextView) bindings[3],
        (AppCompatTextView) bindings[1]
    );
    this.alertLayout.setTag(null);
    this.alertButton.setTag(null);
    setRootTag(root);
    this.clickListener = new PositionClickListener(this, 1);
    synchronized (this) {
      // Bit 0x4 is the rebind-everything flag and the only bit executeBindings checks; it installs
      // the click listener.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public final boolean setVariable(int id, @Nullable final Object data) {
    boolean listenerSet = false;
    // A new listener sets bit 0x1, which executeBindings ignores; onPositionSelected reads
    // this.listener at click time, so the change still takes effect.
    if (BR.viewTypeSix == id) {
      this.listener = (WeatherNewsAdapter.NewsHolderListener) data;
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(BR.viewTypeSix);
      super.requestRebind();
      listenerSet = true;
    } else if (BR.viewTypeNine == id) {
      this.viewModel = (WeatherAlert) data;
      listenerSet = true;
    }
    // Returning false tells data binding this layout does not use the variable id.
    return listenerSet;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are copied and cleared under the lock, so a setVariable that arrives during a pass
      // schedules another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x4L) != 0) {
      this.alertButton.setOnClickListener(this.clickListener);
    }
  }

  @Override
  public final void onPositionSelected(int localPosition) {
    boolean viewModelJavaLangObjectNull = false;
    WeatherNewsAdapter.NewsHolderListener listener = this.listener;

    viewModelJavaLangObjectNull = (listener) != (null);
    if (viewModelJavaLangObjectNull) {
      listener.onWeatherAlertClicked();
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
