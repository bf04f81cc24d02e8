package velbelio;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for a single title row whose text comes from titleModel.
 */
public abstract class TitleLabelBaseBinding extends ViewDataBinding {
    protected SectionHeader titleModel;

    protected TitleLabelBaseBinding(BindingComponent bindingComponent, View view) {
        super(bindingComponent, view);
    }
}
