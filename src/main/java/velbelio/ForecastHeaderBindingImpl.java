/*
 * Binds the forecast header layout, made of a tab strip, daily and hourly RecyclerViews, a
 * container and an action button, driven by a city name, a listener, an isCurrent flag and a
 * Forecast held in ForecastHeaderBinding. setVariable saves the input, sets its dirty bit and asks
 * for a rebind. executeBindings swaps the bits out under the lock and updates only the views that
 * each changed bit feeds. Clicks come in through PositionClickListener as positions 1 and 2, and
 * onPositionSelected forwards them to the listener if one is set.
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

public final class ForecastHeaderBindingImpl extends ForecastHeaderBinding implements PositionClickListener.PositionCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout rootLayout;
    private final View.OnClickListener containerClickListener;
    private final View.OnClickListener actionClickListener;
    /**
     * Bits: 1 cityName, 2 callback, 4 isCurrent, 8 weather, and 16 for a full pass from the
     * constructor or invalidateAll.
     */
    private long dirtyFlags;

    static {
        sIncludes = null;

        // Unbound views, the header among them, are found by id into slots 6 to 9; slots 1 to 5
        // hold the bound views and slot 0 holds the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider1, 6);
        sViewsWithIds.put(R.id.divider2, 7);
        sViewsWithIds.put(R.id.tv_header, 8);
        sViewsWithIds.put(R.id.tv_additional_forecast, 9);
    }

    public ForecastHeaderBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    private ForecastHeaderBindingImpl(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, (ConstraintLayout) objArr[4], (TabLayout) objArr[2], (View) objArr[6], (View) objArr[7],
                (AppCompatImageView) objArr[1], (RecyclerView) objArr[5], (RecyclerView) objArr[3],
                (CustomTextViewProximaRegular) objArr[9], (CustomTextViewProximaBold) objArr[8]);

        this.dirtyFlags = -1;
        this.container.setTag(null);
        this.tabLayout.setTag(null);
        this.actionButton.setTag(null);
        this.rootLayout = (RelativeLayout) objArr[0];
        this.rootLayout.setTag(null);
        this.dailyList.setTag(null);
        this.hourlyList.setTag(null);

        this.setRootTag(view);
        // Position 2 is the container and 1 the action button, matching the cases in
        // onPositionSelected.
        this.containerClickListener = new PositionClickListener(this, 2);
        this.actionClickListener = new PositionClickListener(this, 1);
        synchronized (this) {
            // Only bit 16 is set, and every mask in executeBindings() contains it.
            this.dirtyFlags = 16;
        }
        // Binding is deferred to the next pass rather than done in the constructor.
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        // Returns false for an id it does not own and leaves state untouched; a wrong value type
        // for a known id throws ClassCastException from the cast.
        boolean variableSet = true;
        if (BR.cityName == i) {
            cityName = (String) obj;
            synchronized (this) {
                // OR merges this bit with any that are still pending.
                this.dirtyFlags |= 1;
            }
            this.notifyPropertyChanged(BR.cityName);

            super.requestRebind();

        } else if (BR.listener == i) {
            callback = (WeatherNewsAdapter.NewsHolderListener) obj;
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            this.notifyPropertyChanged(BR.listener);

            super.requestRebind();

        } else if (BR.isCurrent == i) {
            isCurrent = (Boolean) obj;
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            this.notifyPropertyChanged(BR.isCurrent);

            super.requestRebind();

        } else if (BR.weather == i) {
            weather = (Forecast) obj;
            synchronized (this) {
                this.dirtyFlags |= 8;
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
            // Snapshot and reset happen together under the lock, so a bit set during this pass
            // survives for the next one.
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String str = this.cityName;
        WeatherNewsAdapter.NewsHolderListener newsHolderListener = this.callback;
        Boolean bool = this.isCurrent;
        Forecast forecast = this.weather;
        List list = null;

        boolean z = false;
        List list2 = null;
        boolean z3 = false;

        // A null isCurrent is read as false.
        boolean z4 = (j & 31) != 0 ? ViewDataBinding.safeUnbox(bool) : false;
        // Example: changing only cityName gives j = 1; 1 & 31 and 1 & 27 rebuild both lists, which
        // take the city, while 1 & 24 and 1 & 18 are zero.
        if ((j & 31) != 0) {
            Daily dailyForecast;
            if (forecast != null) {
                dailyForecast = forecast.daily;
            } else {
                dailyForecast = null;
            }

            if (dailyForecast != null) {
                list2 = dailyForecast.data;
            }

            // 27 leaves out bit 4, as the hourly list has no isCurrent argument.
            if ((j & 27) != 0) {
                Hourly hourly;
                if (forecast != null) {
                    hourly = forecast.hourly;
                } else {
                    hourly = null;
                }

                if (hourly != null) {
                    list = hourly.data;
                }
            }

            // Without a forecast, both flags reach setLayoutVisibility as false.
            if ((j & 24) != 0) {
                if (forecast != null) {
                    z = forecast.isPremiumUser;
                    z3 = forecast.rewardEarned;
                }
            }
        }

        // Listeners hold no data and are set only on a full pass.
        if ((j & 16) != 0) {
            this.container.setOnClickListener(this.containerClickListener);
            this.actionButton.setOnClickListener(this.actionClickListener);
        }

        if ((j & 24) != 0) {
            WeatherViewsKt.setLayoutVisibility(this.container, z, z3);
        }

        // Mask 18: tabs are redone when the listener changes or on a full pass.
        if ((j & 18) != 0) {
            WeatherViewsKt.setupTabs(this.tabLayout, newsHolderListener);
        }

        if ((j & 31) != 0) {
            ForecastListBinder.setupForecastListWithAds(this.dailyList, list2, str, z4, newsHolderListener);
        }

        if ((j & 27) != 0) {
            ForecastListBinder.setupForecastList(this.hourlyList, list, str, newsHolderListener);
        }
    }

    @Override
    public final void onPositionSelected(int position) {
        boolean isNotNull = false;
        // callback is read when the click happens, so a listener set after binding still takes
        // effect; with no listener or another position, nothing runs.
        switch (position) {
            case 1:
                WeatherNewsAdapter.NewsHolderListener newsHolderListener = this.callback;
                isNotNull = newsHolderListener != null;

                if (isNotNull) {
                    newsHolderListener.onNewsTabClicked();
                }
                break;

            case 2:
                WeatherNewsAdapter.NewsHolderListener newsHolderListener2 = this.callback;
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
            // Overwrites pending bits with 16; since 16 is in every mask, the full pass covers
            // them.
            dirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change can trigger a rebind.
        return false;
    }
}
