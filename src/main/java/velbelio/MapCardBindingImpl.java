/*
 * Binds the radar map card. The constructor takes views out of the inflated layout, creates three
 * click listeners and queues a full bind. setVariable stores the listener or the RadarItem and
 * raises a dirty bit. executeBindings consumes the bits, attaching listeners on a full bind and
 * refreshing the map image on a full bind or an item change. The image relies on static fields of
 * WeatherImageLoader, the last coordinates and the snapshot bitmap, which every card instance
 * shares; clicks return through onPositionSelected.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold;
import com.mapbox.mapboxsdk.maps.MapView;

public final class MapCardBindingImpl extends MapCardBinding  implements  PositionClickListener.PositionCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Indices 6 to 9 of the bindings array are filled by finding these ids; the views at 0 to 5
     * are located by their binding tags, which the constructor clears afterwards.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_header, 6);
        sViewsWithIds.put(R.id.divider, 7);
        sViewsWithIds.put(R.id.mapView, 8);
        sViewsWithIds.put(R.id.progress_bar, 9);
    }

    private final View.OnClickListener actionClickListener;
    private final View.OnClickListener refreshClickListener;
    private final View.OnClickListener containerClickListener;

    private final Button actionButton;

    /**
     * Bit 0x1 marks a new listener, 0x2 a new item and 0x4 a full rebind; the constructor and
     * invalidateAll overwrite the initial -1 with 0x4.
     */
    private long mDirtyFlags = -1;

    public MapCardBindingImpl(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 10, sIncludes, sViewsWithIds));
    }

    private MapCardBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view,
                (FrameLayout) bindings[4],
                (View) bindings[7],
                (AppCompatImageView) bindings[2],
                (ConstraintLayout) bindings[0],
                (MapView) bindings[8],
                (ProgressBar) bindings[9],
                (CustomTextViewProximaBold) bindings[6],
                (AppCompatImageView) bindings[3],
                (View) bindings[1]);
        this.container.setTag(null);
        this.imageView.setTag(null);
        this.mapContainer.setTag(null);
        this.actionButton = (Button) bindings[5];
        this.actionButton.setTag(null);
        this.refreshButton.setTag(null);
        this.bottomDivider.setTag(null);
        setRootTag(view);
        // The number given to each PositionClickListener is the id onPositionSelected switches on:
        // 3 for the action button, 2 for the container and 1 for the refresh button.
        actionClickListener = new PositionClickListener(this, 3);
        containerClickListener = new PositionClickListener(this, 2);
        refreshClickListener = new PositionClickListener(this, 1);
        synchronized (this) {
            this.mDirtyFlags = 0x4L;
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
        if (BR.viewTypeSix == variableId) {
            this.presenter = (WeatherNewsAdapter.NewsHolderListener) variable;
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(BR.viewTypeSix);
            super.requestRebind();
        } else if (BR.viewTypeNine == variableId) {
            this.item = (RadarItem) variable;
            synchronized (this) {
                mDirtyFlags |= 0x2L;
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
        // Listeners and the divider blink are applied only on a full rebind; a later item change
        // (0x2) skips them, which works because the listeners read the presenter at click time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(containerClickListener);
            this.actionButton.setOnClickListener(actionClickListener);
            this.refreshButton.setOnClickListener(refreshClickListener);

            WeatherViewsKt.blinkView(this.bottomDivider);
        }
        // Mask 0x6 covers an item change or a full rebind; a listener change alone (0x1) leaves
        // the image untouched.
        if ((dirtyFlags & 0x6L) != 0) {
            AppCompatImageView imageView = this.imageView;
            Context context = imageView.getContext();
            // The coordinates come from preferences on every such pass, not from the RadarItem.
            double previousLatitude = AppPreferences2.Companion.fromContext(context).getDouble("previous_latitude");
            double previousLongitude = AppPreferences2.Companion.fromContext(context).getDouble("previous_longitude");
            // A new map snapshot is taken only when the saved location changed; otherwise the cached one is shown.
            if (WeatherImageLoader.latitude != previousLatitude || WeatherImageLoader.longitude != previousLongitude) {
                // Example: cached 51.5, -0.1 against saved 48.8, 2.3 differs, so the saved pair is
                // stored before loading starts; a second card bound right after compares equal and
                // falls through to the snapshot branch.
                WeatherImageLoader.latitude = previousLatitude;
                WeatherImageLoader.longitude = previousLongitude;
                MapView mapView = (MapView) imageView.getRootView().findViewById(R.id.mapView);
                ProgressBar progressBar = (ProgressBar) imageView.getRootView().findViewById(R.id.progress_bar);
                progressBar.setVisibility(View.VISIBLE);
                mapView.getMapAsync(new WeatherImageLoader.MapStyleLoadedCallback(imageView, progressBar, mapView));
                // Returning here skips the cached-snapshot branch and leaves the image to the
                // MapStyleLoadedCallback, which receives the image view, progress bar and map.
                return;
            }
            Bitmap snapshot = WeatherImageLoader.snapshotBitmap;
            // A null snapshot leaves whatever image the view already shows.
            if (snapshot != null) {
                imageView.setImageBitmap(snapshot);
            }
        }
    }

    @Override
    public final void onPositionSelected(int position) {
        // Each of the three ids, 1, 2 and 3, calls onLiveRadarClicked; a null presenter or any
        // other id does nothing.
        switch(position) {
            case 1: {
                final WeatherNewsAdapter.NewsHolderListener presenter = this.presenter;
                final boolean presenterNull28 = presenter == null;
                if (!presenterNull28) {
                    presenter.onLiveRadarClicked();
                }
                break;
            }
            case 2: {
                final WeatherNewsAdapter.NewsHolderListener presenter27 = this.presenter;
                final boolean presenterNull27 = presenter27 == null;
                if (!presenterNull27) {
                    presenter27.onLiveRadarClicked();
                }
                break;
            }
            case 3: {
                final WeatherNewsAdapter.NewsHolderListener presenter14 = this.presenter;
                final boolean presenterNull14 = presenter14 == null;
                if (!presenterNull14) {
                    presenter14.onLiveRadarClicked();
                }
                break;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assignment rather than OR drops pending listener or item bits, but 0x4 lies inside
            // the 0x6 mask, so the image still refreshes.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
