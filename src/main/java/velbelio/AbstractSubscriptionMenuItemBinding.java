package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

/**
 * Base binding for a subscription menu row. It holds the three mapped views and the model that
 * SubscriptionMenuItemBinding reads in executeBindings().
 */
public abstract class AbstractSubscriptionMenuItemBinding extends ViewDataBinding {
    public final ConstraintLayout clMenuItem;
    public final AppCompatImageView imageView;
    public final CustomTextViewProximaRegular textView;

    /**
     * Null until setVariable stores one. The subclass treats a null model as not premium.
     */
    protected MyAccountItem model;

    protected AbstractSubscriptionMenuItemBinding(DataBindingComponent bindingComponent, View root, ConstraintLayout clMenuItem, AppCompatImageView imageView, CustomTextViewProximaRegular textView) {
        super(bindingComponent, root, 0);
        this.clMenuItem = clMenuItem;
        this.imageView = imageView;
        this.textView = textView;
    }
}
