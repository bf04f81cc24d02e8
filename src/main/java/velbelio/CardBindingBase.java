/*
 * Holds the card's image view, two text views and the bound PremiumFeature for the generated
 * subclass. Passing 0 to ViewDataBinding means no local observable fields are tracked.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.customui.CustomTextViewOpenSansSemiBoldFont;

public abstract class CardBindingBase extends ViewDataBinding {
    public final AppCompatImageView imageView;
    public final CustomTextViewOpenSansSemiBoldFont subtitleText;
    public final CustomTextViewOpenSansSemiBoldFont titleText;

    protected PremiumFeature item;

    protected CardBindingBase( DataBindingComponent bindingComponent,  View view, AppCompatImageView imageView, CustomTextViewOpenSansSemiBoldFont titleText, CustomTextViewOpenSansSemiBoldFont subtitleText) {
        super(bindingComponent, view, 0);
        this.imageView = imageView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
