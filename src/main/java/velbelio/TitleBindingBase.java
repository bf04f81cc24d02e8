/*
 * Holds the image view and text view found by the generated binding, plus the PremiumFeature it
 * binds. Passing 0 to ViewDataBinding registers no observable fields, and the subclass fills item
 * through setVariable.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.customui.CustomTextViewOpenSansRegularFont;

public abstract class TitleBindingBase extends ViewDataBinding {
    public final AppCompatImageView imageView;

    protected PremiumFeature item;
    public final CustomTextViewOpenSansRegularFont textView;

    protected TitleBindingBase( DataBindingComponent bindingComponent,  View view, AppCompatImageView imageView, CustomTextViewOpenSansRegularFont textView) {
        super(bindingComponent, view, 0);
        this.imageView = imageView;
        this.textView = textView;
    }
}
