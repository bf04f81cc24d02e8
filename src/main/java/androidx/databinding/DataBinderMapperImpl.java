package androidx.databinding;

import velbelio.DependencyBinderMapper;

/**
 * The mapper DataBindingUtil loads by this name: the app's bindings and those it depends on.
 * WeatherDataBinderMapper (whose dependency DependencyBinderMapper is) joins here once its
 * weather bindings compile.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new DependencyBinderMapper());
    }
}
