/*
 * Declares the final view fields and an unset NewsFeed model slot for a news header binding, each
 * view assigned once from the constructor arguments. Unlike the category and feed bindings,
 * contentLayout here is typed LinearLayout, so a layout that uses another container type would
 * fail the cast where the view is supplied.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaSemiBold;

public abstract class AbstractNewsHeaderBinding extends ViewDataBinding {
    public final AppCompatImageView thumbnail;
    public final LinearLayout contentLayout;
    public final LinearLayout categoryContainer;
    public final CustomTextViewProximaRegular categoryText;
    public final CustomTextViewProximaRegular descriptionText;
    public final CustomTextViewProximaRegular sourceText;
    public final CustomTextViewProximaSemiBold titleText;
    public final CustomTextViewProximaRegular dateText;

    /**
     * Nothing in this class assigns the model, so it stays null until a subclass writes it.
     */
    protected NewsFeed model;

    protected AbstractNewsHeaderBinding(DataBindingComponent bindingComponent, View root, AppCompatImageView thumbnail, LinearLayout contentLayout, LinearLayout categoryContainer, CustomTextViewProximaRegular categoryText, CustomTextViewProximaRegular descriptionText, CustomTextViewProximaRegular sourceText, CustomTextViewProximaSemiBold titleText, CustomTextViewProximaRegular dateText) {
        // The 0 tells ViewDataBinding that no observable local fields are tracked.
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
