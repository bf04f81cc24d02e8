/*
 * Abstract binding for a row with a LinearLayout container and two text views in different fonts,
 * plus a click handler variable that HeaderBinding sets and reads.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.welrovan.android.customui.CustomTextViewLatoBoldFont;
import com.welrovan.android.customui.CustomTextViewOpenSansRegularFont;

public abstract class TitleRowBinding extends ViewDataBinding {
    public final CustomTextViewOpenSansRegularFont primaryText;
    public final LinearLayout rowContainer;
    public final CustomTextViewLatoBoldFont secondaryText;
    /**
     * Read by HeaderBinding.onPositionSelected when it runs, so the handler can change without any
     * view being rebound.
     */
    protected SavedLocationAdapter.MenuItemClickListener itemHandler;

    protected TitleRowBinding(DataBindingComponent bindingComponent, View view, LinearLayout linearLayout, CustomTextViewOpenSansRegularFont customTextViewOpenSansRegularFont, CustomTextViewLatoBoldFont customTextViewLatoBoldFont) {
        super(bindingComponent, view, 0);
        this.rowContainer = linearLayout;
        this.primaryText = customTextViewOpenSansRegularFont;
        this.secondaryText = customTextViewLatoBoldFont;
    }
}
