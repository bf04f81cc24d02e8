/*
 * Drives a forecast layout of a tab strip, daily and hourly RecyclerViews and two clickable views
 * from a city name, a listener, an isCurrent flag and a Forecast, kept in label, tabHandler,
 * showEmpty and tabModel. setVariable stores a value, marks its bit and requests a rebind, and
 * executeBindings takes the bits under the lock and passes the data on to WeatherViewsKt and
 * ForecastListBinder. Clicks on the action button and the container come back through
 * PositionClickListener to onPositionSelected. The header view is found by id, and its text is not
 * written by this binding.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

import java.util.List;

/**
 * Binds the forecast detail layout from the four variables set through b(). Dirty bits are 1 for
 * cityName, 2 for callback, 4 for isCurrent, 8 for weather and 16 for the first pass. executeBindings() masks
 * the snapshot so each view is set only when an input it uses has changed.
 */
public final class ForecastDetailBindingImpl2 extends TabbedListBaseBinding implements PositionClickListener.PositionCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags;
    private final RelativeLayout mboundView0;

    static {
        sIncludes = null;

        // Views with no binding expression, meaning the two dividers and both texts, are looked up
        // by id into slots 6 to 9; slot 0 is the root and slots 1 to 5 are the bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider1, 6);
        sViewsWithIds.put(R.id.divider2, 7);
        sViewsWithIds.put(R.id.tv_header, 8);
        sViewsWithIds.put(R.id.tv_additional_forecast, 9);
    }

    public ForecastDetailBindingImpl2(DataBindingComponent bindingComponent, View view) {
        // mapBindings fills a 10-slot array from the view tree in one walk, and the private
        // constructor casts each slot into its field.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    private ForecastDetailBindingImpl2(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, (ConstraintLayout) objArr[4], (TabLayout) objArr[2], (View) objArr[6], (View) objArr[7],
                (AppCompatImageView) objArr[1], (RecyclerView) objArr[5], (RecyclerView) objArr[3],
                (CustomTextViewProximaRegular) objArr[9], (CustomTextViewProximaBold) objArr[8]);

        this.mDirtyFlags = -1;
        this.container.setTag(null);
        this.tabLayout.setTag(null);
        this.actionButton.setTag(null);
        this.mboundView0 = (RelativeLayout) objArr[0];
        this.mboundView0.setTag(null);
        this.dailyList.setTag(null);
        this.hourlyList.setTag(null);

        // setRootTag lets this binding be found again from its root view.
        this.setRootTag(view);
        // The numbers become the position in onPositionSelected: 2 routes to
        // onAdditionalForecastClicked, 1 to onNewsTabClicked.
        this.mCallback2 = new PositionClickListener(this, 2);
        this.mCallback1 = new PositionClickListener(this, 1);
        synchronized (this) {
            // Only the first-pass bit is set here. Every mask in executeBindings() includes 16, so the first
            // binding covers all views, including the click listeners.
            this.mDirtyFlags = 16;
        }
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero from construction until the first pass, and again after each setVariable or
            // invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        // An id outside the four known ones changes nothing and returns false; a known id with a
        // value of the wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.cityName == i) {
            label = (String) obj;
            synchronized (this) {
                // OR keeps earlier unbound bits, so inputs set one after another are applied in
                // one pass.
                this.mDirtyFlags |= 1;
            }
            this.notifyPropertyChanged(BR.cityName);

            super.requestRebind();

        } else if (BR.listener == i) {
            tabHandler = (WeatherNewsAdapter.NewsHolderListener) obj;
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            this.notifyPropertyChanged(BR.listener);

            super.requestRebind();

        } else if (BR.isCurrent == i) {
            showEmpty = (Boolean) obj;
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            this.notifyPropertyChanged(BR.isCurrent);

            super.requestRebind();

        } else if (BR.weather == i) {
            tabModel = (Forecast) obj;
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            this.notifyPropertyChanged(BR.weather);

            super.requestRebind();

        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public final void executeBindings() {
        long j;
        synchronized (this) {
            // Taking and zeroing the flags together under the lock keeps a setVariable that
            // arrives during the pass from being cleared unseen.
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String str = this.label;
        WeatherNewsAdapter.NewsHolderListener newsHolderListener = this.tabHandler;
        Boolean bool = this.showEmpty;
        Forecast forecast = this.tabModel;

        List list2 = null;
        List list3 = null;
        boolean z2 = false;
        boolean z3 = false;

        // safeUnbox maps a null showEmpty to false.
        boolean z4 = (j & 31) != 0 ? ViewDataBinding.safeUnbox(bool) : false;

        // Example: a new tabModel alone gives j = 8; 8 & 31, 8 & 27 and 8 & 24 are nonzero, so
        // both lists and the container visibility are redone, while 8 & 18 and 8 & 16 are zero,
        // leaving the tabs and click listeners alone.
        if ((j & 31) != 0) {
            Daily dailyForecast;
            if (forecast != null) {
                dailyForecast = forecast.daily;
            } else {
                dailyForecast = null;
            }

            if (dailyForecast != null) {
                list3 = dailyForecast.data;
            }

            // Bit 4 is left out of 27 because the hourly list does not take showEmpty.
            if ((j & 27) != 0) {
                Hourly hourly;
                if (forecast != null) {
                    hourly = forecast.hourly;
                } else {
                    hourly = null;
                }

                if (hourly != null) {
                    list2 = hourly.data;
                }
            }

            // A null forecast leaves both flags false for setLayoutVisibility.
            if ((j & 24) != 0) {
                if (forecast != null) {
                    z2 = forecast.isPremiumUser;
                    z3 = forecast.rewardEarned;
                }
            }
        }

        // Only a full pass sets the click listeners; they carry no data, so no input change needs
        // them reset.
        if ((j & 16) != 0) {
            this.container.setOnClickListener(this.mCallback2);
            this.actionButton.setOnClickListener(this.mCallback1);
        }

        if ((j & 24) != 0) {
            WeatherViewsKt.setLayoutVisibility(this.container, z2, z3);
        }

        // Tabs depend on the listener alone, hence mask 18.
        if ((j & 18) != 0) {
            WeatherViewsKt.setupTabs(this.tabLayout, newsHolderListener);
        }

        // The daily list reads all four inputs.
        if ((j & 31) != 0) {
            ForecastListBinder.setupForecastListWithAds(this.dailyList, list3, str, z4, newsHolderListener);
        }

        if ((j & 27) != 0) {
            ForecastListBinder.setupForecastList(this.hourlyList, list2, str, newsHolderListener);
        }
    }

    @Override
    public final void onPositionSelected(int position) {
        boolean isNotNull = false;
        // tabHandler is read at each click, so a listener set later is used; a null listener or a
        // position other than 1 or 2 is ignored.
        switch (position) {
            case 1:
                WeatherNewsAdapter.NewsHolderListener newsHolderListener = this.tabHandler;
                isNotNull = newsHolderListener != null;

                if (isNotNull) {
                    newsHolderListener.onNewsTabClicked();
                }
                break;

            case 2:
                WeatherNewsAdapter.NewsHolderListener newsHolderListener2 = this.tabHandler;
                isNotNull = newsHolderListener2 != null;

                if (isNotNull) {
                    newsHolderListener2.onAdditionalForecastClicked();
                }
                break;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces pending bits with 16, which every mask contains, so nothing pending is
            // skipped.
            mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered (count 0), so there is nothing to rebind on.
        return false;
    }
}
