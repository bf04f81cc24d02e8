/*
 * Wires the main weather screen's 24 views into the MainScreenBinding fields without binding any
 * data. The constructor fetches every slot with mapBindings(), passes them to the superclass in
 * that constructor's parameter order, and flags one pass. executeBindings() then only clears the
 * flag, because there is no layout variable to read.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.customviews.DrawerFooterView;
import com.welrovan.android.myweather.utils.ui.CustomButtonProximaBold;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public final class MainWeatherBinding extends MainScreenBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;


    
    /**
     * Holds -1 only until the constructor sets the single 0x1 bit.
     */
    private long mDirtyFlags = -1L;

    // Reports whether any dirty flags are still set.
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    // Nothing is bound here, so only the dirty flags are cleared.
    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Reports every variable id as handled and stores nothing, so a value passed here never
        // changes the views.
        boolean variableSet = true;
        return variableSet;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 23 are found by view id. Slots 0 and 1 have no entry, so mapBindings locates
        // them through binding tags.
        sViewsWithIds.put(R.id.iv_background, 2);
        sViewsWithIds.put(R.id.searchView, 3);
        sViewsWithIds.put(R.id.iv_search, 4);
        sViewsWithIds.put(R.id.iv_speak, 5);
        sViewsWithIds.put(R.id.accurate_location_alert_layout, 6);
        sViewsWithIds.put(R.id.btn_allow_location, 7);
        sViewsWithIds.put(R.id.accurate_location_alert_title, 8);
        sViewsWithIds.put(R.id.iv_close, 9);
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.btnToggleDrawer, 11);
        sViewsWithIds.put(R.id.iv_add_location, 12);
        sViewsWithIds.put(R.id.iv_refresh, 13);
        sViewsWithIds.put(R.id.barrier4, 14);
        sViewsWithIds.put(R.id.tv_location_text, 15);
        sViewsWithIds.put(R.id.tv_last_updated, 16);
        sViewsWithIds.put(R.id.status_bar_filler, 17);
        sViewsWithIds.put(R.id.swipe_to_refresh, 18);
        sViewsWithIds.put(R.id.rv_weather, 19);
        sViewsWithIds.put(R.id.progress_container, 20);
        sViewsWithIds.put(R.id.nav_view, 21);
        sViewsWithIds.put(R.id.menu_recycler, 22);
        sViewsWithIds.put(R.id.drawer_footer, 23);
    }
    
    public MainWeatherBinding(DataBindingComponent bindingComponent, View root) {
        // 24 equals the highest slot index, 23, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private MainWeatherBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's order, not slot order. For example, the
        // first is slot 6 (accurate_location_alert_layout) and the last is slot 15
        // (tv_location_text). Editing ids or parameters means keeping each cast and its position
        // in step.
        super(bindingComponent, 
                root
                , (ConstraintLayout)bindings[6]
            , (CustomTextViewProximaRegular)bindings[8]
            , (Barrier)bindings[14]
            , (CustomButtonProximaBold)bindings[7]
            , (AppCompatImageView)bindings[11]
            , (ConstraintLayout)bindings[1]
            , (DrawerFooterView)bindings[23]
            , (DrawerLayout)bindings[0]
            , (AppCompatImageView)bindings[12]
            , (AppCompatImageView)bindings[2]
            , (AppCompatImageView)bindings[9]
            , (AppCompatImageView)bindings[13]
            , (AppCompatImageView)bindings[4]
            , (ImageView)bindings[5]
            , (RecyclerView)bindings[22]
            , (NavigationView)bindings[21]
            , (FrameLayout)bindings[20]
            , (RecyclerView)bindings[19]
            , (ConstraintLayout)bindings[3]
            , (RelativeLayout)bindings[17]
            , (SwipeRefreshLayout)bindings[18]
            , (ConstraintLayout)bindings[10]
            , (CustomTextViewProximaRegular)bindings[16]
            , (CustomTextViewProximaBold)bindings[15]
            );
        // Clears the binding tags that mapBindings used to find these views.
        this.headerLayout.setTag(null);
        this.drawerLayout.setTag(null);
        
        // Registers this binding on the root view so it can be looked up from that view.
        setRootTag(root);
        // invalidate flags
        synchronized(this) {
            // A single dirty bit is enough because no variable is declared. It is set before requestRebind()
            // is called as the last step of construction.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Restores the same single bit, so the next pass only clears it again.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields, no field change is ever reported.
        return false;
    }
}
