package velbelio;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * The in-feed ad row (row_item_feed_ad_view): its model is the slot's AdConfig (FeedAdItem or
 * NewsAdItem), set as the shown item. Binding a slot loads an ad of its unit and size through the
 * sidebar's AdManager, with WeatherAdListener putting it in the row; a row keeps its ad until the
 * feed asks for a new one through the slot's loadingFlag (WeatherNewsAdapter.reloadRows).
 */
public final class RowItemFeedAdBinding extends RowBinding {

    private AdConfig model;
    private PublisherAdView adView;
    private boolean dirty;

    public RowItemFeedAdBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != BR.model || !(variable instanceof AdConfig)) {
            return false;
        }
        synchronized (this) {
            model = (AdConfig) variable;
            dirty = true;
        }
        requestRebind();
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected void executeBindings() {
        AdConfig config;
        synchronized (this) {
            config = model;
            dirty = false;
        }
        if (config == null) {
            return;
        }
        boolean reload = config.getLoadingFlag().getAndSet(false);
        if (adView != null && adView.getAdUnitId().equals(config.getAdUnitId()) && !reload) {
            return;
        }
        if (adView != null) {
            adView.destroy();
        }
        adView = new PublisherAdView(getRoot().getContext());
        adView.setAdUnitId(config.getAdUnitId());
        adView.setAdSizes(config.getAdSize());
        // WeatherAdListener logs the unit id in its screenName slot (WeatherUtils.trackAdEvent's adUnitId).
        adView.setAdListener(new WeatherAdListener(config, config.getAdUnitId(), (LinearLayout) getRoot(), adView));
        AdManager.INSTANCE.loadAd(getRoot().getContext(), adView, new PublisherAdRequest.Builder().build());
    }
}
