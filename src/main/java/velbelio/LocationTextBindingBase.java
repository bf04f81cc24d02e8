/*
 * Holds the Locations variable and the address view that LocationTextBinding sets and reads.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public abstract class LocationTextBindingBase extends ViewDataBinding {
    protected Locations locations;
    public final CustomTextViewProximaRegular addressView;

    protected LocationTextBindingBase(DataBindingComponent bindingComponent, View view, CustomTextViewProximaRegular customTextViewProximaRegular) {
        // Registers zero observable fields.
        super(bindingComponent, view, 0);
        this.addressView = customTextViewProximaRegular;
    }
}
