/*
 * Abstract base that only holds the SectionHeader model for a title label and registers no
 * observable fields.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TitleLabelBaseBinding extends ViewDataBinding {
    protected SectionHeader titleModel;

    protected TitleLabelBaseBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
    }
}
