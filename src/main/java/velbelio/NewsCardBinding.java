/*
 * Binds a NewsFeed's title and image URL to a news card. setVariable() stores the model and sets
 * dirty bit 0x1, and the constructor sets 0x2 for the first pass. executeBindings() reads both
 * fields whenever any bit in 0x3 is set. The image is loaded with Glide and the title goes through
 * TextViewBindingAdapter.
 */
package velbelio;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;

import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.R;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaSemiBold;

public final class NewsCardBinding extends AbstractNewsCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;



    private final RelativeLayout rootView;
    
    /**
     * All bits start set. The constructor narrows this to 0x2 before requesting the first rebind.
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
        // Copying and zeroing the flags under one lock keeps a concurrent setVariable() from being
        // lost; it just schedules another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        String titleTextModelTitle = null;
        String imageViewModelImageUrl = null;
        NewsFeed model = this.model;

        // With a null model both strings stay null. The title is then set to null, and Glide
        // receives a null URL.
        if ((dirtyFlags & 0x3L) != 0) {
                if (model != null) {
                    // read model.title
                    titleTextModelTitle = model.title;
                    // read model.imageUrl
                    imageViewModelImageUrl = model.imageUrl;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both checks throw if imageView is null. The strings only name the parameter in the
            // message.
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            Intrinsics.checkNotNullParameter(imageView, "$this$loadImage");
            // Glide's into() clears any earlier request on the same view, so a reused card does
            // not keep loading its previous image; a null URL leaves the image empty.
            Glide.with(this.imageView).load(imageViewModelImageUrl).into(this.imageView);
            TextViewBindingAdapter.setText(this.titleText, titleTextModelTitle);
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false. For the model id any object is cast, so a non-NewsFeed value
        // throws ClassCastException.
        if (BR.model == variableId) {
            this.model = (NewsFeed) variable;
            synchronized(this) {
                // OR preserves a first-bind bit that executeBindings() has not consumed yet.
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
        // Only slot 3, the read-more text, is found by id. Slots 0 to 2 come from binding tags.
        sViewsWithIds.put(R.id.tv_read_more, 3);
    }
    
    public NewsCardBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: 0 root, 1 image, 2 title, 3 read-more.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NewsCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (AppCompatImageView)bindings[1]
            , (CustomTextViewProximaRegular)bindings[3]
            , (CustomTextViewProximaSemiBold)bindings[2]
            );
        // Tags are cleared on the three tag-located views. readMoreText is found by id and is left
        // as it is.
        this.imageView.setTag(null);
        this.rootView = (RelativeLayout)bindings[0];
        this.rootView .setTag(null);
        this.titleText.setTag(null);
        
        setRootTag(root);
        // invalidate flags
        synchronized(this) {
            // Setting 0x2 before requestRebind() makes the first scheduled pass bind the views
            // even if no model is ever supplied.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
