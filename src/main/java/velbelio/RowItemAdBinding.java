/*
 * The ad row's binding adds nothing to RowBinding, so it binds no variables.
 */
package velbelio;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The ad row.
 */
public final class RowItemAdBinding extends RowBinding {
    public RowItemAdBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
