package velbelio;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.customui.CustomTextViewOpenSansSemiBoldFont;

/**
 * Holds the image and two text views of a premium feature card.
 */
public abstract class CardBindingBase extends ViewDataBinding {
    public final AppCompatImageView imageView;
    public final CustomTextViewOpenSansSemiBoldFont subtitleText;
    public final CustomTextViewOpenSansSemiBoldFont titleText;

    /**
     * Set by the subclass through variable id 13.
     */
    protected PremiumFeature item;

    protected CardBindingBase( BindingComponent bindingComponent,  View view, AppCompatImageView imageView, CustomTextViewOpenSansSemiBoldFont titleText, CustomTextViewOpenSansSemiBoldFont subtitleText) {
        super(bindingComponent, view);
        this.imageView = imageView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
