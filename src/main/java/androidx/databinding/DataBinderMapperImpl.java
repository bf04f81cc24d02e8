package androidx.databinding;

import velbelio.WeatherDataBinderMapper;

/**
 * The mapper DataBindingUtil loads by this name: the app's bindings and those it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new WeatherDataBinderMapper());
    }
}
