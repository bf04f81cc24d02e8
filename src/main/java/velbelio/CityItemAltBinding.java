/*
 * Abstract binding for a saved-city row that keeps the root layout, two icons and two texts, plus
 * three bindable variables: the label, the SavedLocation and the click handler.
 * CityItemAltImplBinding sets the variables and pushes them into the views.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

public abstract class CityItemAltBinding extends ViewDataBinding {
    public final AppCompatImageView actionIcon;
    public final AppCompatImageView iconView;
    protected SavedLocation itemModel;
    protected SavedLocationAdapter.MenuItemClickListener itemHandler;
    protected String label;
    public final ConstraintLayout rootLayout;
    public final CustomTextViewProximaRegular titleText;
    public final CustomTextViewProximaRegular valueText;

    protected CityItemAltBinding(DataBindingComponent bindingComponent, View view, ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, CustomTextViewProximaRegular customTextViewProximaRegular, CustomTextViewProximaRegular customTextViewProximaRegular2) {
        // Passing 0 registers no observable fields, so edits inside a SavedLocation do not by
        // themselves cause a rebind.
        super(bindingComponent, view, 0);
        this.rootLayout = constraintLayout;
        this.actionIcon = appCompatImageView;
        this.iconView = appCompatImageView2;
        // The first text argument becomes valueText and the second titleText.
        this.valueText = customTextViewProximaRegular;
        this.titleText = customTextViewProximaRegular2;
    }
}
