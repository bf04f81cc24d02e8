/*
 * Binds a forecast layout made of a tab strip, a daily and an hourly RecyclerView, a header text
 * and two clickable views to four inputs: a city name, a news-holder listener, an isCurrent flag
 * and a Forecast. setVariable stores each input in the fields of ForecastDetailBinding, marks a
 * dirty bit and requests a rebind. executeBindings later takes and clears the bits under the
 * object lock and refreshes only the views whose inputs changed. Clicks on the action button and
 * the container reach onPositionSelected through two PositionClickListener instances and are
 * passed on to the listener.
 */
package velbelio;

import androidx.databinding.adapters.TextViewBindingAdapter;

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

public final class ForecastCompactBindingImpl extends ForecastDetailBinding implements PositionClickListener.PositionCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout rootLayout;
    private final View.OnClickListener actionClickListener;
    private final View.OnClickListener containerClickListener;
    /**
     * Bits: 1 cityName, 2 callback, 4 isCurrent, 8 weather, and 16 for the full pass set by the
     * constructor and invalidateAll.
     */
    private long dirtyFlags;

    static {
        sIncludes = null;

        // Views without a binding expression are looked up by id into slots 7 to 9 of the array
        // that mapBindings fills; the constructor takes the root and the bound views from slots 0
        // to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider1, 7);
        sViewsWithIds.put(R.id.divider2, 8);
        sViewsWithIds.put(R.id.tv_additional_forecast, 9);
    }

    public ForecastCompactBindingImpl(DataBindingComponent bindingComponent, View view) {
        // mapBindings walks the inflated view tree once and returns a 10-slot array, which the
        // private constructor casts into the typed fields.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    private ForecastCompactBindingImpl(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // Here the header text sits in slot 1 among the bound views, because executeBindings sets
        // its text, while the additional-forecast text comes from slot 9 by id.
        super(bindingComponent, view, (ConstraintLayout) objArr[5], (TabLayout) objArr[3], (View) objArr[7], (View) objArr[8],
                (AppCompatImageView) objArr[2], (RecyclerView) objArr[6], (RecyclerView) objArr[4],
                (CustomTextViewProximaRegular) objArr[9], (CustomTextViewProximaBold) objArr[1]);

        this.dirtyFlags = -1;
        // Bound views carried binding tags only so that mapBindings could find them; each tag is
        // cleared once the view is in its field.
        this.container.setTag(null);
        this.tabLayout.setTag(null);
        this.actionButton.setTag(null);
        this.rootLayout = (RelativeLayout) objArr[0];
        this.rootLayout.setTag(null);
        this.dailyList.setTag(null);
        this.hourlyList.setTag(null);
        // The header is reset here because, in this layout, executeBindings() writes its text.
        this.headerText.setTag(null);

        // setRootTag stores this binding on the root view so it can be fetched back from that view
        // later.
        this.setRootTag(view);
        // The numbers are the positions passed to onPositionSelected: 1 for the action button, 2
        // for the container.
        this.actionClickListener = new PositionClickListener(this, 1);
        this.containerClickListener = new PositionClickListener(this, 2);
        synchronized (this) {
            // Bit 16 is part of every mask, so the first executeBindings() binds every view.
            this.dirtyFlags = 16;
        }
        // Schedules executeBindings rather than running it now, so views are filled on the next
        // binding pass.
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until a pass runs, and again after any setVariable or
            // invalidateAll.
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        // Each branch casts obj to the variable's type, so a value of the wrong type throws
        // ClassCastException; an unknown id leaves everything unchanged and returns false.
        boolean variableSet = true;
        if (BR.cityName == i) {
            cityName = (String) obj;
            synchronized (this) {
                // OR-ing keeps bits set by earlier calls that are not yet bound, so several
                // variables set before one pass are applied together.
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
            // Copying and zeroing the flags under the lock means a setVariable that lands mid-pass
            // marks a fresh bit for the next pass instead of being wiped.
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String cityName = this.cityName;
        WeatherNewsAdapter.NewsHolderListener newsHolderListener = this.callback;
        Boolean isCurrent = this.isCurrent;
        Forecast forecast = this.weather;

        boolean isPremium = false;

        boolean rewardEarned = false;
        boolean isShowEmptyEnabled = false;
        List<DailyWeatherItem> dailyItems = null;
        List<HourlyWeatherItem> hourlyItems = null;
        String headerText = null;
        // 31 matches any of the five bits. Example: setting only isCurrent gives j = 4; 4 & 31
        // refreshes the daily list, while 4 & 27, 4 & 24 and 4 & 18 are all zero, so the hourly
        // list, header, visibility and tabs stay as they are.
        if ((j & 31) != 0) {
            // safeUnbox turns an unset isCurrent into false.
            isShowEmptyEnabled = ViewDataBinding.safeUnbox(isCurrent);

            Daily dailyForecast;
            if (forecast != null) {
                dailyForecast = forecast.daily;
            } else {
                dailyForecast = null;
            }

            if (dailyForecast != null) {
                dailyItems = dailyForecast.data;
            }

            // 27 omits bit 4 because the hourly list does not use isCurrent.
            if ((j & 27) != 0) {
                Hourly hourly;
                if (forecast != null) {
                    hourly = forecast.hourly;
                } else {
                    hourly = null;
                }

                if (hourly != null) {
                    hourlyItems = hourly.data;
                }
            }

            // 24 means weather changed or a full pass. With a null forecast both flags stay false,
            // so the container gets false, false and the header shows the forecast_24 text.
            if ((j & 24) != 0) {
                if (forecast != null) {
                    isPremium = forecast.isPremiumUser;
                    rewardEarned = forecast.rewardEarned;
                }

                if ((j & 24) != 0) {
                    if (isPremium) {
                        j |= 64;
                    } else {
                        j |= 32;
                    }
                }

                headerText = isPremium ? this.headerText.getResources().getString(R.string.forecast_48)
                                       : this.headerText.getResources().getString(R.string.forecast_24);
            }
        }

        // Listeners are set only on a full pass; they hold no data, so later variable changes
        // never need to reset them.
        if ((j & 16) != 0) {
            this.container.setOnClickListener(this.containerClickListener);
            this.actionButton.setOnClickListener(this.actionClickListener);
        }

        if ((j & 24) != 0) {
            WeatherViewsKt.setLayoutVisibility(this.container, isPremium, rewardEarned);

            TextViewBindingAdapter.setText(this.headerText, headerText);
        }

        // 18 is the listener bit or the full pass, the only inputs setupTabs takes.
        if ((j & 18) != 0) {
            WeatherViewsKt.setupTabs(this.tabLayout, newsHolderListener);
        }

        // The daily list takes all four inputs, so any single change rebuilds it.
        if ((j & 31) != 0) {
            ForecastListBinder.setupForecastListWithAds(this.dailyList, dailyItems, cityName, isShowEmptyEnabled, newsHolderListener);
        }

        if ((j & 27) != 0) {
            ForecastListBinder.setupForecastList(this.hourlyList, hourlyItems, cityName, newsHolderListener);
        }
    }

    @Override
    public final void onPositionSelected(int position) {
        boolean isNotNull = false;
        // The listener is read at click time, so one set after binding is still used; with no
        // listener, or a position other than 1 or 2, the click does nothing.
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
            // Assigns instead of OR-ing; bit 16 is part of every mask, so any bits already pending
            // are covered by the full pass.
            dirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base constructor registers 0 observable fields, so there is no field change to
        // handle and no rebind is requested from here.
        return false;
    }
}
