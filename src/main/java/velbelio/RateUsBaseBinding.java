/*
 * Abstract base for the rate-us layout's binding, holding every view of that layout as a public
 * final field, plus a click listener slot. A subclass passes the views to the constructor in
 * parameter order and implements setClickListener. That listener is kept in clickListener for the
 * subclass's binding pass to attach to views.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.customui.CustomTextViewOpenSansRegularFont;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaSemiBold;

public abstract class RateUsBaseBinding extends ViewDataBinding {
    /**
     * Every view field is non-null and assigned exactly once in the constructor.
     */
    @NonNull
    public final Barrier barrier;

    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    @NonNull
    public final View divider3;

    @NonNull
    public final View divider4;

    /**
     * A constraint Group that lets its referenced views be shown or hidden together.
     */
    @NonNull
    public final Group groupRateUs;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final Guideline guideline1;

    /**
     * The three icons pair with the three labels only by matching number in their names.
     */
    @NonNull
    public final AppCompatImageView ivIcon1;

    @NonNull
    public final AppCompatImageView ivIcon2;

    @NonNull
    public final AppCompatImageView ivIcon3;

    @NonNull
    public final CustomTextViewOpenSansRegularFont tvRateUs;

    @NonNull
    public final CustomTextViewOpenSansRegularFont tvShare;

    @NonNull
    public final CustomTextViewProximaSemiBold tvLabel1;

    @NonNull
    public final CustomTextViewProximaSemiBold tvLabel2;

    @NonNull
    public final CustomTextViewProximaSemiBold tvLabel3;

    /**
     * Holds the latest listener given to setClickListener, and may be null.
     */
    protected View.OnClickListener clickListener;

    protected RateUsBaseBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root , @NonNull Barrier barrier
            , @NonNull View divider1 , @NonNull View divider2 , @NonNull View divider3 , @NonNull View divider4
            , @NonNull Group groupRateUs , @NonNull Guideline guideline , @NonNull Guideline guideline2
            , @NonNull Guideline guideline1 , @NonNull AppCompatImageView ivIcon1 , @NonNull AppCompatImageView ivIcon2
            , @NonNull AppCompatImageView ivIcon3 , @NonNull CustomTextViewOpenSansRegularFont tvRateUs
            , @NonNull CustomTextViewOpenSansRegularFont tvShare , @NonNull CustomTextViewProximaSemiBold tvLabel1
            , @NonNull CustomTextViewProximaSemiBold tvLabel2 , @NonNull CustomTextViewProximaSemiBold tvLabel3) {
        // 0 observable local fields means no field-change listeners are registered by the base.
        super(bindingComponent, root, 0);
        this.barrier = barrier;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
        this.groupRateUs = groupRateUs;
        this.guideline = guideline;
        this.guideline2 = guideline2;
        this.guideline1 = guideline1;
        this.ivIcon1 = ivIcon1;
        this.ivIcon2 = ivIcon2;
        this.ivIcon3 = ivIcon3;
        this.tvRateUs = tvRateUs;
        this.tvShare = tvShare;
        this.tvLabel1 = tvLabel1;
        this.tvLabel2 = tvLabel2;
        this.tvLabel3 = tvLabel3;
    }

    /**
     * Implementations store the listener and schedule a rebind rather than updating views
     * directly.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener enterClickListener);
}
