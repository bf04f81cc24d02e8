/*
 * Holds the fast-scroll state of the all-apps list and applies highlight states to the bound item
 * views. scrollRunnable scrolls the recycler by one entry of scrollDeltas per animation frame.
 * commitRunnable promotes the pending section name to active, sets both flags and refreshes every
 * recorded view. onViewBound records views bound while a section is set. setFastScrollFocus then
 * decides each view's state from appsModel.items.
 */
package velbelio;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android.allapps.AllAppsGridAdapter;
import com.welrovan.android.allapps.AllAppsRecyclerView;

import java.util.HashSet;

public final class FastScrollController implements AllAppsGridAdapter.ViewBindCallback {

    public String activeSectionName;
    public String pendingSectionName;
    public boolean fastScrollActive;
    public boolean fastScrollPending;
    /**
     * Compared with Item.position in setFastScrollFocus; only the item at this position within the
     * active section is highlighted.
     */
    public int highlightPosition = -1;
    /**
     * Index into scrollDeltas; once it reaches the array length, scrollRunnable stops reposting,
     * so it must be lowered again before another run.
     */
    public int scrollStep;
    public HashSet<FastScrollFocusUtils.FastScrollFocusable> focusedViews = new HashSet<FastScrollFocusUtils.FastScrollFocusable>();
    /**
     * Ten per-frame scroll amounts, applied in order by scrollRunnable.
     */
    public final int[] scrollDeltas = new int[10];

    public AllAppsRecyclerView recyclerView;
    public AlphabeticalAppsList appsModel;


    public FastScrollController(AllAppsRecyclerView recyclerView, AlphabeticalAppsList appsModel) {
        this.recyclerView = recyclerView;
        this.appsModel = appsModel;
    }

    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run scrolls by one delta and reposts for the next animation frame, so a full
            // run takes ten frames.
            if (scrollStep < scrollDeltas.length) {
                recyclerView.scrollBy(0, scrollDeltas[scrollStep]);
                scrollStep++;
                recyclerView.postOnAnimation(scrollRunnable);
            }
        }
    };

    public Runnable commitRunnable = new Runnable() {
        @Override
        public void run() {
            // Both flags are set to true together here.
            activeSectionName = pendingSectionName;
            fastScrollActive = true;
            fastScrollPending = true;
            refreshFastScrollFocus();
        }
    };

    @Override
    public final void onViewBound(AllAppsGridAdapter.AppViewHolder holder) {
        // Views bound while no section is active or pending are not recorded. Because the set is a
        // HashSet, rebinding the same view does not add it twice.
        if (activeSectionName != null || pendingSectionName != null) {
            if (holder.rootView instanceof FastScrollFocusUtils.FastScrollFocusable) {
                FastScrollFocusUtils.FastScrollFocusable searchView = (FastScrollFocusUtils.FastScrollFocusable) holder.rootView;
                // A freshly bound view takes its state without animation; refreshFastScrollFocus
                // animates.
                setFastScrollFocus(searchView, holder.getLayoutPosition(), false);
                focusedViews.add(searchView);
            }
        }

    }

    public final void refreshFastScrollFocus() {
        for (FastScrollFocusUtils.FastScrollFocusable searchView : focusedViews) {
            // A view no longer held by the recycler keeps pos at -1, which leads to the NORMAL
            // state.
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder((View) searchView);
            int pos = -1;
            if (holder != null) {
                pos = holder.getLayoutPosition();
            }
            setFastScrollFocus(searchView, pos, true);
        }
    }

    private void setFastScrollFocus(FastScrollFocusUtils.FastScrollFocusable view, int position, boolean animate) {
        BaseDrawable.FastScrollFocusState focusState = BaseDrawable.FastScrollFocusState.NORMAL;
        // position must index appsModel.items. A view is HIGHLIGHTED only when the item label
        // equals the active section and its position equals highlightPosition, and UNHIGHLIGHTED
        // otherwise. With no active section or no position it is NORMAL.
        if (activeSectionName != null && position >= 0) {
            AlphabeticalAppsList.Item item = appsModel.items.get(position);
            boolean focused = activeSectionName.equals(item.label)
                    && item.position == highlightPosition;
            focusState = focused
                    ? BaseDrawable.FastScrollFocusState.FAST_SCROLL_HIGHLIGHTED
                    : BaseDrawable.FastScrollFocusState.FAST_SCROLL_UNHIGHLIGHTED;
        }
        view.setFastScrollFocusState(focusState, animate);
    }


}
