package velbelio;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The in-feed ad row.
 */
public final class RowItemFeedAdBinding extends RowBinding {
    public RowItemFeedAdBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
