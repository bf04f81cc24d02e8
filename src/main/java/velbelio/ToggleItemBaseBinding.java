/*
 * Abstract base for a toggleable saved-location row's binding. It holds the row's views, a
 * SavedLocation item and a menu listener. The subclass fills the item and listener from
 * setVariable, binds the item's city and selection state to the views, and reads the listener when
 * the row is clicked.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaSemiBold;

public abstract class ToggleItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView background;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final AppCompatImageView imageStart;

    @NonNull
    public final AppCompatImageView imageEnd;

    @NonNull
    public final CustomTextViewProximaRegular titleText;

    @NonNull
    public final CustomTextViewProximaSemiBold subtitleText;

    /**
     * May be null, in which case the subclass binds an unselected row with no city.
     */
    protected SavedLocation item;

    /**
     * Consulted only when a click happens, never during binding.
     */
    protected SavedLocationAdapter.MenuItemClickListener listener;

    protected ToggleItemBaseBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root , @NonNull ImageView background
            , @NonNull Barrier barrier , @NonNull AppCompatImageView imageStart , @NonNull AppCompatImageView imageEnd
            , @NonNull CustomTextViewProximaRegular titleText , @NonNull CustomTextViewProximaSemiBold subtitleText) {
        // 0 observable local fields, so the base registers no field listeners.
        super(bindingComponent, root, 0);
        this.background = background;
        this.barrier = barrier;
        this.imageStart = imageStart;
        this.imageEnd = imageEnd;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
