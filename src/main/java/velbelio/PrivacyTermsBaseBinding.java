/*
 * Abstract base for the privacy and terms screen's binding, holding every view of that layout as a
 * public final field. A subclass resolves the views from the layout and passes them to the
 * constructor in a fixed order. The subclass also implements setClickListener, storing the
 * listener in clickListener and attaching it to the clickable views on its next binding pass.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.customui.CustomTextViewOpenSansRegularFont;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public abstract class PrivacyTermsBaseBinding extends ViewDataBinding {
    /**
     * Each view field is assigned once in the constructor and marked non-null, so callers can use
     * it without a null check.
     */
    @NonNull
    public final Barrier barrier;

    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    @NonNull
    public final View divider3;

    /**
     * A constraint Group that lets the views it references be shown or hidden together.
     */
    @NonNull
    public final Group groupRateUs;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final Guideline guideline1;

    @NonNull
    public final CustomTextViewOpenSansRegularFont tvRateUs;

    @NonNull
    public final CustomTextViewOpenSansRegularFont tvShare;

    @NonNull
    public final CustomTextViewProximaRegular tvPrivacyPolicy;

    @NonNull
    public final AppCompatTextView tvLabelLeft;

    @NonNull
    public final AppCompatTextView tvLabelRight;

    @NonNull
    public final CustomTextViewProximaRegular tvTermsCondition;

    /**
     * Written by the subclass's setClickListener and read during its binding pass. It may be null,
     * which leaves the views with no click listener.
     */
    protected View.OnClickListener clickListener;

    protected PrivacyTermsBaseBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root , @NonNull Barrier barrier
            , @NonNull View divider1 , @NonNull View divider2 , @NonNull View divider3 , @NonNull Group groupRateUs
            , @NonNull Guideline guideline , @NonNull Guideline guideline2 , @NonNull Guideline guideline1
            , @NonNull CustomTextViewOpenSansRegularFont tvRateUs , @NonNull CustomTextViewOpenSansRegularFont tvShare
            , @NonNull CustomTextViewProximaRegular tvPrivacyPolicy , @NonNull AppCompatTextView tvLabelLeft
            , @NonNull AppCompatTextView tvLabelRight , @NonNull CustomTextViewProximaRegular tvTermsCondition) {
        // 0 is the count of observable local fields, so this binding registers no field listeners.
        super(bindingComponent, root, 0);
        this.barrier = barrier;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.groupRateUs = groupRateUs;
        this.guideline = guideline;
        this.guideline2 = guideline2;
        this.guideline1 = guideline1;
        this.tvRateUs = tvRateUs;
        this.tvShare = tvShare;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.tvLabelLeft = tvLabelLeft;
        this.tvLabelRight = tvLabelRight;
        this.tvTermsCondition = tvTermsCondition;
    }

    /**
     * Implementations store the listener and schedule a rebind instead of touching the views
     * directly.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener enterClickListener);
}
