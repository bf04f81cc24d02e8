/*
 * Holds the views of a feed news row and the NewsFeed model slot that FeedNewsBinding fills. The
 * subclass constructor passes every view in a fixed parameter order, and these final fields never
 * change afterwards. The model changes only through the subclass's setVariable(), and its
 * executeBindings() reads it.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaSemiBold;

public abstract class AbstractFeedNewsBinding extends ViewDataBinding {
    public final AppCompatImageView thumbnail;
    public final RelativeLayout contentLayout;
    public final LinearLayout categoryContainer;
    public final CustomTextViewProximaRegular categoryText;
    public final CustomTextViewProximaRegular descriptionText;
    public final CustomTextViewProximaRegular sourceText;
    public final CustomTextViewProximaSemiBold titleText;
    public final CustomTextViewProximaRegular dateText;

    /**
     * A null model is allowed here; the subclass then binds null to the title, description,
     * category and date text.
     */
    protected NewsFeed model;

    protected AbstractFeedNewsBinding(DataBindingComponent bindingComponent, View root, AppCompatImageView thumbnail, RelativeLayout contentLayout, LinearLayout categoryContainer, CustomTextViewProximaRegular categoryText, CustomTextViewProximaRegular descriptionText, CustomTextViewProximaRegular sourceText, CustomTextViewProximaSemiBold titleText, CustomTextViewProximaRegular dateText) {
        // The 0 registers no observable local fields, so views update only when a rebind is
        // requested.
        super(bindingComponent, root, 0);
        this.thumbnail = thumbnail;
        this.contentLayout = contentLayout;
        this.categoryContainer = categoryContainer;
        this.categoryText = categoryText;
        this.descriptionText = descriptionText;
        this.sourceText = sourceText;
        this.titleText = titleText;
        this.dateText = dateText;
    }
}
