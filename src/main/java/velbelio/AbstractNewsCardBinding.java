/*
 * Holds a card's image view, read-more text and title, plus the NewsFeed model that
 * NewsCardBinding stores in setVariable() and reads in executeBindings().
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaSemiBold;

/**
 * Base binding for a news card. readMoreText is mapped by id only and is never written by
 * NewsCardBinding.executeBindings().
 */
public abstract class AbstractNewsCardBinding extends ViewDataBinding {
    public final AppCompatImageView imageView;
    public final CustomTextViewProximaRegular readMoreText;
    public final CustomTextViewProximaSemiBold titleText;

    protected NewsFeed model;

    protected AbstractNewsCardBinding(DataBindingComponent bindingComponent, View root, AppCompatImageView imageView, CustomTextViewProximaRegular readMoreText, CustomTextViewProximaSemiBold titleText) {
        // Zero local fields means nothing is observed here. Changes reach the views only when
        // setVariable() or invalidateAll() requests a rebind.
        super(bindingComponent, root, 0);
        this.imageView = imageView;
        this.readMoreText = readMoreText;
        this.titleText = titleText;
    }
}
