package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;

/**
 * Base for a panel with a tab bar, a list and a grid, two titles, dividers and a close icon. The
 * protected variables are set by the subclass.
 */
public abstract class TabbedListBaseBinding extends ViewDataBinding {
    public final CustomTextViewProximaBold boldTitleText;
    public final AppCompatImageView closeIcon;
    public final View dividerBottom;
    public final View dividerTop;
    public final RecyclerView gridView;
    public final RecyclerView listView;
    public final ConstraintLayout rootLayout;
    public final CustomTextViewProximaRegular titleText;
    public final TabLayout tabLayout;
    protected String label;
    protected Forecast tabModel;
    protected NewsHolder.Listener tabHandler;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    protected Boolean showEmpty;

    /**
     * Parameter order differs from field order. The first RecyclerView is listView and the second
     * is gridView. The regular-weight text is titleText and the bold one is boldTitleText.
     */
    protected TabbedListBaseBinding(DataBindingComponent bindingComponent, View view, ConstraintLayout constraintLayout, TabLayout tabLayout, View view2, View view3, AppCompatImageView appCompatImageView, RecyclerView recyclerView, RecyclerView recyclerView2, CustomTextViewProximaRegular customTextViewProximaRegular, CustomTextViewProximaBold customTextViewProximaBold) {
        super(bindingComponent, view, 0);
        this.rootLayout = constraintLayout;
        this.tabLayout = tabLayout;
        this.dividerTop = view2;
        this.dividerBottom = view3;
        this.closeIcon = appCompatImageView;
        this.listView = recyclerView;
        this.gridView = recyclerView2;
        this.titleText = customTextViewProximaRegular;
        this.boldTitleText = customTextViewProximaBold;
    }
}
