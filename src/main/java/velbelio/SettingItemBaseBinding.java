/*
 * Abstract base for a saved-location row's binding. It holds the row's views and three inputs: a
 * unit string, a SavedLocation item and a menu listener. The subclass fills these from setVariable
 * and reads them when it binds views or handles a click.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaSemiBold;

public abstract class SettingItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final AppCompatImageView imageStart;

    @NonNull
    public final AppCompatImageView imageEnd;

    @NonNull
    public final CustomTextViewProximaRegular titleText;

    @NonNull
    public final CustomTextViewProximaSemiBold subtitleText;

    /**
     * Combined with the item's temperature when the title is bound, and may be null.
     */
    protected String unit;

    /**
     * Supplies temperature, city, condition and selection state, and may be null, which binds
     * defaults.
     */
    protected SavedLocation item;

    /**
     * Read at click time rather than during binding, so changing it needs no view update.
     */
    protected SavedLocationAdapter.MenuItemClickListener listener;

    protected SettingItemBaseBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root , @NonNull ConstraintLayout container
            , @NonNull AppCompatImageView imageStart , @NonNull AppCompatImageView imageEnd , @NonNull CustomTextViewProximaRegular titleText
            , @NonNull CustomTextViewProximaSemiBold subtitleText) {
        // 0 observable local fields, so no field listeners are registered.
        super(bindingComponent, root, 0);
        this.container = container;
        this.imageStart = imageStart;
        this.imageEnd = imageEnd;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
