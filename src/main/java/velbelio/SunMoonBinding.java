/*
 * Binds the sun-and-moon card to a SunState. The constructor maps eleven views from the inflated
 * layout, clears their tags and schedules a first pass. setVariable stores a new state and marks
 * it dirty. executeBindings copies the state's time zone, moon phase, sunrise and sunset into the
 * icon, the SunMoonView and three text views. Dirty bits are read and cleared under this object's
 * lock.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.customviews.SunMoonView;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public final class SunMoonBinding extends SunMoonCardBindingAlt {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes =
          null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Views with no binding expression are looked up by id into slots 6 to 10; slots 0 to 5 hold
    // the root and the bound views, which is why the array has 11 entries.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.divider1, 6);
    sViewsWithIds.put(R.id.tv_sunrise, 7);
    sViewsWithIds.put(R.id.tv_sunset, 8);
    sViewsWithIds.put(R.id.tv_header, 9);
    sViewsWithIds.put(R.id.divider2, 10);
  }

  /**
   * Starting at -1 sets every bit, so hasPendingBindings is true even before the constructor
   * overwrites the value with 2.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout mRoot;

  public SunMoonBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private SunMoonBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root,
        (View) bindings[6],
        (View) bindings[10],
        (AppCompatImageView) bindings[1],
        (SunMoonView) bindings[5],
        (CustomTextViewProximaBold) bindings[9],
        (CustomTextViewProximaRegular) bindings[4],
        (CustomTextViewProximaRegular) bindings[7],
        (CustomTextViewProximaRegular) bindings[2],
        (CustomTextViewProximaRegular) bindings[8],
        (CustomTextViewProximaRegular) bindings[3]
    );
    this.sunIcon.setTag(null);
    this.mRoot = (ConstraintLayout) bindings[0];
    this.mRoot.setTag(null);
    this.sunMoonView.setTag(null);
    this.infoView1.setTag(null);
    this.infoView2.setTag(null);
    this.infoView3.setTag(null);
    setRootTag(root);
    synchronized (this) {
      // Value 2 is the rebind-everything bit and value 1 marks a new sunMoonData; executeBindings
      // acts when either is set, through mask 0x3.
      mDirtyFlags = 2L;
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
    // Any other variable id returns false, so data binding knows this layout does not use it.
    if (BR.viewTypeNine == id) {
      this.sunMoonData = (SunState) data;
      synchronized(this) {
        mDirtyFlags |= 1L;
      }
      notifyPropertyChanged(BR.viewTypeNine);
      super.requestRebind();
      listenerSet = true;
    }
    return listenerSet;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String timeZoneString = null;
    long sunriseTime = 0;
    long sunsetTime = 0;
    double moonPhase = 0;
    SunState sunMoonData = this.sunMoonData;

    if ((dirtyFlags & 0x3L) != 0) {
      // With a null state every value keeps its default, zero for the times and phase and null for
      // the time zone, and SunMoonView receives null.
      if(sunMoonData != null) {
        // read sunMoonData.timeZone
        timeZoneString = sunMoonData.timeZone;
        // read sunMoonData.moonPhase
        moonPhase = sunMoonData.moonPhase;
        // read sunMoonData.sunsetTime
        sunsetTime = sunMoonData.sunsetTime;
        // read sunMoonData.sunriseTime
        sunriseTime = sunMoonData.sunriseTime;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // moonPhase feeds both the icon and infoView1, while sunrise and sunset share one time zone
      // string.
      WeatherImageLoader.setWeatherIconByValue(this.sunIcon, moonPhase);
      WeatherViewsKt.updateSunProgress(this.sunMoonView, sunMoonData);
      WeatherTextBinder.bindUvLabel(this.infoView1, moonPhase);
      WeatherTextBinder.bindTimeInZone(this.infoView2, sunriseTime, timeZoneString);
      WeatherTextBinder.bindTimeInZone(this.infoView3, sunsetTime, timeZoneString);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
