/*
 * Declares the news list screen's root layout, RecyclerView and two bold text views, plus
 * protected slots for a NewsResponse and three listener callbacks. This class assigns none of
 * those slots, so they stay null until a subclass sets them.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaBold;

public abstract class AbstractNewsListBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;
    public final RecyclerView recyclerView;
    public final CustomTextViewProximaBold primaryText;
    public final CustomTextViewProximaBold secondaryText;

    protected NewsResponse listState;
    protected NewsFeedAdapter.OnNewsClickListener actionCallbacks;
    protected WeatherNewsAdapter.NewsHolderListener itemClickListener;
    protected WeatherNewsAdapter.NewsRowListenersCallback navigationListener;

    /**
     * The views are final and set once. The 0 passed to super registers no observable local
     * fields.
     */
    protected AbstractNewsListBinding(DataBindingComponent bindingComponent, View root, LinearLayout rootLayout, RecyclerView recyclerView, CustomTextViewProximaBold primaryText, CustomTextViewProximaBold secondaryText) {
        super(bindingComponent, root, 0);
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }
}
