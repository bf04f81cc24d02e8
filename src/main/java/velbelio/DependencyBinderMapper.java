package velbelio;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.R;

/**
 * The bindings of the premium screen's feature rows: row_item_premium_feature_option_1 is a
 * CardBinding (icon, title, subtitle), row_item_premium_feature_option_2 a TitleBinding (title with
 * its icon).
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
