package velbelio;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Collections;
import java.util.List;

/**
 * The mapper of the module the weather screens build on. Of its layouts only the rating dialog's
 * (dialog_inapp_view, FeedbackBinding) is inflated through DataBindingUtil (the rows are bound by
 * their adapters' own view holders); every other lookup answers null and DataBindingUtil goes on to
 * the next mapper.
 */
public final class DependencyBinderMapper extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == com.weatherport.android.R.layout.dialog_inapp_view && "layout/dialog_inapp_view_0".equals(view.getTag())) {
            return new FeedbackBinding(bindingComponent, view);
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

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
