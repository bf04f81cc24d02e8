package velbelio;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.R;

/**
 * The mapper of the module the weather and premium screens build on: the premium screen's feature
 * rows (row_item_premium_feature_option_1 is a CardBinding: icon, title, subtitle;
 * row_item_premium_feature_option_2 a TitleBinding: title with its icon) and the rating dialog
 * (dialog_inapp_view, FeedbackBinding). Any other lookup answers null and DataBindingUtil goes on to
 * the next mapper.
 */
public final class DependencyBinderMapper extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View root, int layoutId) {
        if (layoutId == R.layout.row_item_premium_feature_option_1) {
            return new CardBinding(bindingComponent, root);
        }
        if (layoutId == R.layout.row_item_premium_feature_option_2) {
            return new TitleBinding(bindingComponent, root);
        }
        if (layoutId == com.weatherport.android.R.layout.dialog_inapp_view && "layout/dialog_inapp_view_0".equals(root.getTag())) {
            return new FeedbackBinding(bindingComponent, root);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
