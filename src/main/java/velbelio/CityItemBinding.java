/*
 * Abstract binding for a saved-city row that keeps the root layout, the action and weather icons
 * and the value and title texts, together with the label, SavedLocation and click handler
 * variables. CityItemImplBinding fills the variables in setVariable and applies them in
 * executeBindings.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public abstract class CityItemBinding extends ViewDataBinding {
    public final AppCompatImageView actionIcon;
    public final AppCompatImageView iconView;
    protected SavedLocation itemModel;
    protected SavedLocationAdapter.MenuItemClickListener itemHandler;
    protected String label;
    public final ConstraintLayout rootLayout;
    public final CustomTextViewProximaRegular titleText;
    public final CustomTextViewProximaRegular valueText;

    protected CityItemBinding(DataBindingComponent bindingComponent, View view, ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, CustomTextViewProximaRegular customTextViewProximaRegular, CustomTextViewProximaRegular customTextViewProximaRegular2) {
        // Passing 0 registers no observable fields, so edits inside a SavedLocation do not by
        // themselves cause a rebind.
        super(bindingComponent, view, 0);
        this.rootLayout = constraintLayout;
        this.actionIcon = appCompatImageView;
        this.iconView = appCompatImageView2;
        this.valueText = customTextViewProximaRegular;
        this.titleText = customTextViewProximaRegular2;
    }
}
