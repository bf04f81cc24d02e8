/*
 * Adds nothing to RowBinding: the constructor only hands on the binding component and root view.
 */
package velbelio;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The location permission row.
 */
public final class LocationPermissionBinding extends RowBinding {
    public LocationPermissionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
