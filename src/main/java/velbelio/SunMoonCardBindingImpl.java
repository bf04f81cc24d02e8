/*
 * Binds the sun and moon card to a SunState. The constructor maps eleven layout slots to views,
 * clears the binding tags on the tagged ones and queues a full bind. setVariable replaces the
 * state and raises a dirty bit. executeBindings reads moon phase, time zone, sunrise and sunset
 * from it, then drives the icon, the SunMoonView and three text views.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.customviews.SunMoonView;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public final class SunMoonCardBindingImpl extends SunMoonCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Ids fill indices 6 to 10; indices 0 to 5 are tagged views, which is why only those get
        // setTag(null) below.
        sViewsWithIds.put(R.id.divider1, 6);
        sViewsWithIds.put(R.id.divider2, 7);
        sViewsWithIds.put(R.id.tv_sunrise, 8);
        sViewsWithIds.put(R.id.tv_sunset, 9);
        sViewsWithIds.put(R.id.tv_header, 10);
    }

    private final ConstraintLayout rootLayout;

    /**
     * 0x1 marks a new state and 0x2 a full rebind; the constructor replaces the -1 start value
     * with 0x2.
     */
    private long mDirtyFlags = -1;

    public SunMoonCardBindingImpl(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 11, sIncludes, sViewsWithIds));
    }

    private SunMoonCardBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view,
                (View) bindings[6],
                (View) bindings[7],
                (AppCompatImageView) bindings[1],
                (SunMoonView) bindings[5],
                (CustomTextViewProximaBold) bindings[10],
                (CustomTextViewProximaRegular) bindings[4],
                (CustomTextViewProximaRegular) bindings[8],
                (CustomTextViewProximaRegular) bindings[2],
                (CustomTextViewProximaRegular) bindings[9],
                (CustomTextViewProximaRegular) bindings[3]);
        this.sunIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.sunMoonView.setTag(null);
        this.infoView1.setTag(null);
        this.infoView2.setTag(null);
        this.infoView3.setTag(null);
        setRootTag(view);
        synchronized (this) {
            this.mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewTypeNine == variableId) {
            this.sunMoonData = (SunState) variable;
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(BR.viewTypeNine);
            super.requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        final SunState sunMoonData = this.sunMoonData;

        // Defaults used when the state is null: 0.0 phase, zero times and a null zone.
        String sunMoonDataTimeZone = null;
        double sunMoonDataMoonPhase = 0.0;
        long sunMoonDataSunriseTime = 0;
        long sunMoonDataSunsetTime = 0;

        // Either bit under the 0x3 mask causes the values to be read and all five views to be
        // updated in the same pass.
        if ((dirtyFlags & 0x3L) != 0) {

            if (sunMoonData != null) {
                sunMoonDataMoonPhase = sunMoonData.moonPhase;
                sunMoonDataTimeZone = sunMoonData.timeZone;
                sunMoonDataSunriseTime = sunMoonData.sunriseTime;
                sunMoonDataSunsetTime = sunMoonData.sunsetTime;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The moon phase drives both the icon here and infoView1's label below.
            WeatherImageLoader.setWeatherIconByValue(this.sunIcon, sunMoonDataMoonPhase);
            // Receives the SunState itself, so a null state reaches this call as null rather than
            // as defaults.
            WeatherViewsKt.updateSunProgress(this.sunMoonView, sunMoonData);
            WeatherTextBinder.bindUvLabel(this.infoView1, sunMoonDataMoonPhase);
            // Sunrise and sunset are both formatted with the same time zone string, so infoView2
            // and infoView3 use one zone.
            WeatherTextBinder.bindTimeInZone(this.infoView2, sunMoonDataSunriseTime, sunMoonDataTimeZone);
            WeatherTextBinder.bindTimeInZone(this.infoView3, sunMoonDataSunsetTime, sunMoonDataTimeZone);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites pending bits with 0x2, which the 0x3 mask still catches, so every view is
            // refreshed.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
