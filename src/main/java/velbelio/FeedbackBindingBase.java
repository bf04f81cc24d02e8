/*
 * Exposes the feedback layout's eight views as public final fields. The constructor only stores
 * what the generated subclass found, and passing 0 to ViewDataBinding means no observable fields
 * are tracked.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

public abstract class FeedbackBindingBase extends ViewDataBinding {
    public final AppCompatTextView actionNext;
    public final AppCompatTextView actionSkip;
    public final View feedbackLayout;
    public final View playStoreLayout;
    public final View ratingLayout;
    public final View thankYouLayout;
    public final Barrier barrier;
    public final AppCompatTextView title;

    /**
     * The parameters come in a different order from the field declarations, so callers must match
     * them by position. For example, the barrier is the third view argument.
     */
    protected FeedbackBindingBase(DataBindingComponent component, View root, AppCompatTextView actionNext, AppCompatTextView actionSkip, Barrier barrier, View feedbackLayout, View playStoreLayout, View ratingLayout, View thankYouLayout, AppCompatTextView title) {
        super(component, root, 0);
        this.actionNext = actionNext;
        this.actionSkip = actionSkip;
        this.feedbackLayout = feedbackLayout;
        this.playStoreLayout = playStoreLayout;
        this.ratingLayout = ratingLayout;
        this.thankYouLayout = thankYouLayout;
        this.barrier = barrier;
        this.title = title;
    }
}
