/*
 * Binds one NewsFeed item to a category news row. The constructor pulls nine view slots out of the
 * inflated tree, setVariable() stores the model and marks it dirty, and executeBindings() copies
 * the model's fields into the views. mDirtyFlags is the shared state: bit 0x2 requests a full
 * rebind and bit 0x1 signals a new model. Each later write to it is made under the instance lock.
 */
package velbelio;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaSemiBold;

public final class CategoryNewsBinding extends AbstractCategoryNewsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;



    private final LinearLayout rootLayout;
    
    /**
     * Starts at -1 so every bit reads as pending. The constructor replaces it with 0x2 before its
     * first requestRebind().
     */
    private long mDirtyFlags = -1L;

    // Reports whether any dirty flags are still set.
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    // Applies the pending bindings and clears the dirty flags.
    @Override
    public final void executeBindings() {
        // Taking and zeroing the flags under one lock means a setVariable() that arrives mid-bind
        // sets a fresh bit and gets its own pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        String timestampPostedModel = null;
        String imageUrlModel = null;
        String descriptionTextModelDescription = null;
        String categoryTextModelCategory = null;
        String dateTextModelReferenceUrl = null;
        String titleTextModelTitle = null;
        NewsFeed model = this.model;

        // 0x3 covers both bits. After construction the flags hold 0x2, after setVariable() they
        // hold 0x1, and if both happen before a pass they hold 0x3. Any of these re-reads all six
        // fields.
        if ((dirtyFlags & 0x3L) != 0) {
                if (model != null) {
                    // read model.timestampPosted
                    timestampPostedModel = model.timestampPosted;
                    // read model.imageUrl
                    imageUrlModel = model.imageUrl;
                    // read model.description
                    descriptionTextModelDescription = model.description;
                    // read model.category
                    categoryTextModelCategory = model.category;
                    // read model.referenceUrl
                    dateTextModelReferenceUrl = model.referenceUrl;
                    // read model.title
                    titleTextModelTitle = model.title;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // dateText receives referenceUrl, and sourceText receives the relative time built from
            // timestampPosted. When model is null, every value passed here is null.
            WeatherImageLoader.loadRoundedImage(thumbnail, imageUrlModel);
            TextViewBindingAdapter.setText(this.categoryText, categoryTextModelCategory);
            TextViewBindingAdapter.setText(this.descriptionText, descriptionTextModelDescription);
            WeatherTextBinder.bindRelativeTime(sourceText, timestampPostedModel);
            TextViewBindingAdapter.setText(this.titleText, titleTextModelTitle);
            TextViewBindingAdapter.setText(this.dateText, dateTextModelReferenceUrl);
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id is ignored and reported as false. A non-NewsFeed value for the model id
        // fails the cast with ClassCastException.
        if (BR.model == variableId) {
            this.model = (NewsFeed) variable;
            synchronized(this) {
                // OR keeps a first-bind bit that executeBindings() has not yet consumed.
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(BR.model);
            super.requestRebind();
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 7 and 8 are found by view id. Slots 0 to 6 have no id entry and are located
        // through the layout's binding tags.
        sViewsWithIds.put(R.id.ll_container_feed, 7);
        sViewsWithIds.put(R.id.ll_container_news_category, 8);
    }
    
    public CategoryNewsBinding(DataBindingComponent bindingComponent, View root) {
        // The size 9 must equal the highest slot index, 8, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CategoryNewsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (AppCompatImageView)bindings[1]
            , (RelativeLayout)bindings[7]
            , (LinearLayout)bindings[8]
            , (CustomTextViewProximaRegular)bindings[6]
            , (CustomTextViewProximaRegular)bindings[3]
            , (CustomTextViewProximaRegular)bindings[5]
            , (CustomTextViewProximaSemiBold)bindings[2]
            , (CustomTextViewProximaRegular)bindings[4]
            );
        // Clears the binding tags that mapBindings matched on. The containers in slots 7 and 8 are
        // found by id and are not cleared.
        this.thumbnail.setTag(null);
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout .setTag(null);
        this.categoryText.setTag(null);
        this.descriptionText.setTag(null);
        this.sourceText.setTag(null);
        this.titleText.setTag(null);
        this.dateText.setTag(null);
        
        setRootTag(root);
        // invalidate flags
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwriting instead of OR-ing loses nothing, since any bit within 0x3 already
            // rebinds every view.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
