/*
 * Fills the large news card layout from a NewsFeed stored in model, using the view fields of
 * AbstractNewsHeaderBinding. The constructor maps layout slots to views, tags the root as
 * news_large and queues a full bind. setVariable replaces the model and raises a dirty bit, and
 * executeBindings copies six strings out of the model and hands them to the image loader and the
 * text binders.
 */
package velbelio;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaSemiBold;

public final class NewsLargeBindingAltImpl extends AbstractNewsHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The two containers are found by id at indices 7 and 8; indices 0 to 6 come from binding
        // tags.
        sViewsWithIds.put(R.id.ll_container_feed, 7);
        sViewsWithIds.put(R.id.ll_container_news_category, 8);
    }

    private final LinearLayout rootLayout;

    /**
     * Bit 0x1 means a new model and 0x2 a full rebind; either one triggers the same work.
     */
    private long mDirtyFlags = -1;

    public NewsLargeBindingAltImpl(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 9, sIncludes, sViewsWithIds));
    }

    private NewsLargeBindingAltImpl(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view,
                (AppCompatImageView) bindings[1],
                (LinearLayout) bindings[7],
                (LinearLayout) bindings[8],
                (CustomTextViewProximaRegular) bindings[6],
                (CustomTextViewProximaRegular) bindings[3],
                (CustomTextViewProximaRegular) bindings[5],
                (CustomTextViewProximaSemiBold) bindings[2],
                (CustomTextViewProximaRegular) bindings[4]);
        this.thumbnail.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root gets the news_large tag after mapping, while the other tagged views have their
        // tags cleared.
        this.rootLayout.setTag("news_large");
        this.categoryText.setTag(null);
        this.descriptionText.setTag(null);
        this.sourceText.setTag(null);
        this.titleText.setTag(null);
        this.dateText.setTag(null);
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
        // Only the viewTypeNine id is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (BR.viewTypeNine == variableId) {
            this.model = (NewsFeed) variable;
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
        final NewsFeed model = this.model;

        // These stay null when the model is null, so a cleared model pushes null into each view
        // instead of skipping them.
        String modelTimestampPosted = null;
        String modelImageUrl = null;
        String modelDescription = null;
        String modelCategory = null;
        String modelReferenceUrl = null;
        String modelTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {

            if (model != null) {
                modelTimestampPosted = model.timestampPosted;
                modelImageUrl = model.imageUrl;
                modelDescription = model.description;
                modelCategory = model.category;
                modelReferenceUrl = model.referenceUrl;
                modelTitle = model.title;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // All six views update together whenever either bit is set; no per-field change
            // tracking exists.
            WeatherImageLoader.loadTopRoundedImage(this.thumbnail, modelImageUrl);
            TextViewBindingAdapter.setText(this.categoryText, modelCategory);
            TextViewBindingAdapter.setText(this.descriptionText, modelDescription);
            WeatherTextBinder.bindRelativeTime(this.sourceText, modelTimestampPosted);
            TextViewBindingAdapter.setText(this.titleText, modelTitle);
            TextViewBindingAdapter.setText(this.dateText, modelReferenceUrl);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites pending bits with the full-rebind bit, which the 0x3 mask still catches.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
