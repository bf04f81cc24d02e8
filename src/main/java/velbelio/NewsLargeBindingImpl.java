/*
 * Binds the large news card declared by NewsLargeBinding to a NewsFeed. Construction maps the
 * inflated layout's slots onto the typed views, marks the root with the news_large tag and
 * requests a full bind. setVariable stores a new newsItem and raises a dirty bit; executeBindings
 * then reads the item's six strings once and hands them to WeatherImageLoader,
 * TextViewBindingAdapter and WeatherTextBinder.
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

public final class NewsLargeBindingImpl extends NewsLargeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ll_container_feed, 7);
        sViewsWithIds.put(R.id.ll_container_news_category, 8);
    }

    private final LinearLayout rootLayout;

    /**
     * 0x1 marks a new item and 0x2 a full rebind; the initial -1 is replaced in the constructor
     * before any bind runs.
     */
    private long mDirtyFlags = -1;

    public NewsLargeBindingImpl(DataBindingComponent component, View view) {
        // Nine slots: the root at 0, tagged views at 1 to 6, and the two containers found by id at
        // 7 and 8.
        this(component, view, mapBindings(component, view, 9, sIncludes, sViewsWithIds));
    }

    private NewsLargeBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view,
                (AppCompatImageView) bindings[1],
                (LinearLayout) bindings[7],
                (LinearLayout) bindings[8],
                (CustomTextViewProximaRegular) bindings[6],
                (CustomTextViewProximaRegular) bindings[3],
                (CustomTextViewProximaRegular) bindings[5],
                (CustomTextViewProximaSemiBold) bindings[2],
                (CustomTextViewProximaRegular) bindings[4]);
        this.imageView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        // Set after mapBindings has already consumed the tags, so it does not affect slot mapping
        // and only labels the root view.
        this.rootLayout.setTag("news_large");
        this.categoryView.setTag(null);
        this.descriptionView.setTag(null);
        this.sourceView.setTag(null);
        this.titleView.setTag(null);
        this.timeView.setTag(null);
        setRootTag(view);
        synchronized (this) {
            this.mDirtyFlags = 0x2L;
        }
        // requestRebind schedules executeBindings rather than running it at once, so a caller can
        // set newsItem right after construction and still get a single bind pass.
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
        if (BR.viewTypeNine == variableId) {
            // The cast throws ClassCastException if a value that is not a NewsFeed is passed for
            // this id.
            this.newsItem = (NewsFeed) variable;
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
        final NewsFeed newsItem = this.newsItem;

        String newsItemTimestampPosted = null;
        String newsItemImageUrl = null;
        String newsItemDescription = null;
        String newsItemCategory = null;
        String newsItemReferenceUrl = null;
        String newsItemTitle = null;

        // Mask 0x3 catches either an item change or a full rebind; with a null item each string
        // stays null.
        if ((dirtyFlags & 0x3L) != 0) {

            if (newsItem != null) {
                newsItemTimestampPosted = newsItem.timestampPosted;
                newsItemImageUrl = newsItem.imageUrl;
                newsItemDescription = newsItem.description;
                newsItemCategory = newsItem.category;
                newsItemReferenceUrl = newsItem.referenceUrl;
                newsItemTitle = newsItem.title;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: after setVariable with a NewsFeed the bits are 0x1, the mask matches, and
            // the image URL and five strings are applied in one pass; a second executeBindings
            // with no new bits does nothing.
            WeatherImageLoader.loadTopRoundedImage(this.imageView, newsItemImageUrl);
            TextViewBindingAdapter.setText(this.categoryView, newsItemCategory);
            TextViewBindingAdapter.setText(this.descriptionView, newsItemDescription);
            WeatherTextBinder.bindRelativeTime(this.sourceView, newsItemTimestampPosted);
            TextViewBindingAdapter.setText(this.titleView, newsItemTitle);
            TextViewBindingAdapter.setText(this.timeView, newsItemReferenceUrl);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces pending bits instead of adding to them; 0x2 alone still satisfies the 0x3
            // mask.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
