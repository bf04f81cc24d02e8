/*
 * Builds data binding objects for 37 app layouts by turning a layout resource id into a small type
 * number and then checking the inflated root view's tag against the one tag string that type
 * expects. The static block fills the lookup table when the class loads, so every getDataBinder
 * call sees all 37 entries. A layout id that is not in the table gives null rather than an error,
 * and collectDependencies names the two other mappers the data binding library can also consult. A
 * root view with a missing or unexpected tag ends in an exception instead of a binding.
 */
package velbelio;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.R;

import java.util.ArrayList;
import java.util.List;

public final class WeatherDataBinderMapper extends DataBinderMapper {
    /**
     * Maps a layout resource id to a type number from 1 to 37; the initial capacity of 37 matches
     * the number of entries the static block puts in. SparseIntArray.get returns 0 for an unknown
     * key, and 0 is the value the lookups treat as "not handled here".
     */
    private static final SparseIntArray layoutIdToType = new SparseIntArray(37);

    /**
     * Resolves a single root view: unmapped layout ids return null, while a mapped id needs a
     * non-null root tag that equals the tag string for that type, or the call throws.
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View root, int layoutId) {
        // A layout resource id that the static block never registered comes back as 0 from the
        // array.
        int localizedLayoutId = layoutIdToType.get(layoutId);
        // Only type numbers from 1 to 37 reach the tag checks; 0 skips straight to the final null.
        if (localizedLayoutId > 0) {
            Object tag = root.getTag();
            // The untagged case is checked once, before the switch, so none of the 37 branches has
            // to handle a null tag.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each branch compares the tag with one literal of the form layout/<name>_0 and builds
            // one binding class from the bindingComponent and root. For example,
            // R.layout.view_radar maps to 33, so a root tagged "layout/view_radar_0" yields a
            // MapCardBindingImpl, and any other non-null tag for that layout throws an
            // IllegalArgumentException whose message includes the tag it received.
            switch (localizedLayoutId) {
                case 1: {
                    if ("layout/location_permission_view_0".equals(tag)) {
                        return new LocationPermissionBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for location_permission_view is invalid. Received: "
                                    + tag);
                }
                case 2: {
                    if ("layout/row_item_ad_0".equals(tag)) {
                        return new RowItemAdBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for row_item_ad is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/row_item_feed_ad_view_0".equals(tag)) {
                        return new RowItemFeedAdBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for row_item_feed_ad_view is invalid. Received: "
                                    + tag);
                }
                case 4: {
                    if ("layout/view_current_weather_0".equals(tag)) {
                        // The three current-weather layouts (types 4, 5 and 6) each produce a
                        // different binding class, so the tag decides which of these variants is
                        // built.
                        return new WeatherDetailBindingImpl(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_current_weather is invalid. Received: "
                                    + tag);
                }
                case 5: {
                    if ("layout/view_current_weather_option_1_0".equals(tag)) {
                        return new WeatherDetailAltBindingImpl(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_current_weather_option_1 is invalid. Received: "
                                    + tag);
                }
                case 6: {
                    if ("layout/view_current_weather_option_2_0".equals(tag)) {
                        return new WeatherCurrentBindingImpl(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_current_weather_option_2 is invalid. Received: "
                                    + tag);
                }
                case 7: {
                    if ("layout/view_daily_weather_item_0".equals(tag)) {
                        return new DailyForecastBindingImpl(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_daily_weather_item is invalid. Received: "
                                    + tag);
                }
                case 8: {
                    if ("layout/view_daily_weather_item_option_1_0".equals(tag)) {
                        // Type 8 builds ForecastDetailBindingImpl, and type 18 builds a separate
                        // class, ForecastDetailBindingImpl2; the two come from different layouts
                        // and are never swapped.
                        return new ForecastDetailBindingImpl(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_daily_weather_item_option_1 is invalid. Received: "
                                    + tag);
                }
                case 9: {
                    if ("layout/view_daily_weather_item_option_2_0".equals(tag)) {
                        return new ForecastItemBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_daily_weather_item_option_2 is invalid. Received: "
                                    + tag);
                }
                case 10: {
                    if ("layout/view_drawer_current_location_item_0".equals(tag)) {
                        return new ToggleItemBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_drawer_current_location_item is invalid. Received: "
                                    + tag);
                }
                case 11: {
                    if ("layout/view_drawer_current_location_item_option_1_0".equals(tag)) {
                        return new SettingItemBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_drawer_current_location_item_option_1 is invalid. Received: "
                                    + tag);
                }
                case 12: {
                    if ("layout/view_drawer_footer_0".equals(tag)) {
                        return new PrivacyTermsBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_drawer_footer is invalid. Received: " + tag);
                }
                case 13: {
                    if ("layout/view_drawer_footer_option_1_0".equals(tag)) {
                        return new SettingsMenuBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_drawer_footer_option_1 is invalid. Received: "
                                    + tag);
                }
                case 14: {
                    if ("layout/view_drawer_header_new_0".equals(tag)) {
                        return new HeaderBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_drawer_header_new is invalid. Received: "
                                    + tag);
                }
                case 15: {
                    if ("layout/view_drawer_menu_item_0".equals(tag)) {
                        return new CityItemImplBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_drawer_menu_item is invalid. Received: "
                                    + tag);
                }
                case 16: {
                    if ("layout/view_drawer_menu_item_option_1_0".equals(tag)) {
                        return new CityItemAltImplBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_drawer_menu_item_option_1 is invalid. Received: "
                                    + tag);
                }
                case 17: {
                    if ("layout/view_drawer_section_header_0".equals(tag)) {
                        return new TitleLabelBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_drawer_section_header is invalid. Received: "
                                    + tag);
                }
                case 18: {
                    if ("layout/view_forecast_item_0".equals(tag)) {
                        // view_forecast_item and its two option layouts (types 18 to 20) follow
                        // the same pattern as the daily and hourly groups: the base layout and
                        // each option variant are given their own binding class.
                        return new ForecastDetailBindingImpl2(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_forecast_item is invalid. Received: " + tag);
                }
                case 19: {
                    if ("layout/view_forecast_item_option_1_0".equals(tag)) {
                        return new ForecastCompactBindingImpl(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_forecast_item_option_1 is invalid. Received: "
                                    + tag);
                }
                case 20: {
                    if ("layout/view_forecast_item_option_2_0".equals(tag)) {
                        return new ForecastHeaderBindingImpl(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_forecast_item_option_2 is invalid. Received: "
                                    + tag);
                }
                case 21: {
                    if ("layout/view_hourly_weather_item_0".equals(tag)) {
                        return new ForecastItemBindingImpl(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_hourly_weather_item is invalid. Received: "
                                    + tag);
                }
                case 22: {
                    if ("layout/view_hourly_weather_item_option_1_0".equals(tag)) {
                        return new ForecastItemCompactBindingImpl(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_hourly_weather_item_option_1 is invalid. Received: "
                                    + tag);
                }
                case 23: {
                    if ("layout/view_hourly_weather_item_option_2_0".equals(tag)) {
                        return new ForecastRowBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_hourly_weather_item_option_2 is invalid. Received: "
                                    + tag);
                }
                case 24: {
                    if ("layout/view_location_item_0".equals(tag)) {
                        return new LocationTextBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_location_item is invalid. Received: " + tag);
                }
                case 25: {
                    if ("layout/view_my_weather_new_0".equals(tag)) {
                        return new MainWeatherBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_my_weather_new is invalid. Received: " + tag);
                }
                case 26: {
                    if ("layout/view_myacc_0".equals(tag)) {
                        return new SubscriptionMenuItemBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_myacc is invalid. Received: " + tag);
                }
                case 27: {
                    if ("layout/view_news_item_0".equals(tag)) {
                        return new NewsCardBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_news_item is invalid. Received: " + tag);
                }
                case 28: {
                    if ("layout/view_news_parent_item_0".equals(tag)) {
                        return new NewsFeedBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_news_parent_item is invalid. Received: "
                                    + tag);
                }
                case 29: {
                    if ("layout/view_news_row_item_0".equals(tag)) {
                        return new FeedNewsBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_news_row_item is invalid. Received: " + tag);
                }
                case 30: {
                    if ("layout/view_news_row_item_option_2_0".equals(tag)) {
                        return new CategoryNewsBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_news_row_item_option_2 is invalid. Received: "
                                    + tag);
                }
                case 31: {
                    if ("layout/view_news_row_large_item_0".equals(tag)) {
                        return new NewsLargeBindingAltImpl(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_news_row_large_item is invalid. Received: "
                                    + tag);
                }
                case 32: {
                    if ("layout/view_news_row_large_item_option_2_0".equals(tag)) {
                        return new NewsLargeBindingImpl(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_news_row_large_item_option_2 is invalid. Received: "
                                    + tag);
                }
                case 33: {
                    if ("layout/view_radar_0".equals(tag)) {
                        return new MapCardBindingImpl(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_radar is invalid. Received: " + tag);
                }
                case 34: {
                    if ("layout/view_remove_ads_item_0".equals(tag)) {
                        return new RemoveAdsBindingImpl(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_remove_ads_item is invalid. Received: "
                                    + tag);
                }
                case 35: {
                    if ("layout/view_sun_moon_0".equals(tag)) {
                        return new SunMoonCardBindingImpl(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_sun_moon is invalid. Received: " + tag);
                }
                case 36: {
                    if ("layout/view_sun_moon_option_2_0".equals(tag)) {
                        return new SunMoonBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_sun_moon_option_2 is invalid. Received: "
                                    + tag);
                }
                case 37: {
                    if ("layout/view_weather_alert_item_0".equals(tag)) {
                        return new AlertItemBinding(bindingComponent, root);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_weather_alert_item is invalid. Received: "
                                    + tag);
                }
            }
        }
        // Reached only when the layout id is not in the table, because every mapped branch either
        // returns a binding or throws.
        return null;
    }

    /**
     * The multi-view variant never builds a binding. It returns null unless the layout is mapped
     * and the first view has no tag, and in that case it throws.
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int i) {
        // A null or empty array returns before any indexing, so views[0] below always exists.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdToType.get(i);
        // Only the first view's tag is checked. Unmapped ids (0) and tagged first views both
        // return null.
        if (localizedLayoutId <= 0 || views[0].getTag() != null) {
            return null;
        }
        // Reached only for a mapped layout id whose first view has a null tag.
        throw new RuntimeException("view must have a tag");
    }

    static {
        // Fills the table once, when the class is initialized. The numbers 1 to 37 must match the
        // case labels in getDataBinder, so adding a layout means adding an entry here and a case
        // with the same number there.
        layoutIdToType.put(R.layout.location_permission_view, 1);
        layoutIdToType.put(R.layout.row_item_ad, 2);
        layoutIdToType.put(R.layout.row_item_feed_ad_view, 3);
        layoutIdToType.put(R.layout.view_current_weather, 4);
        layoutIdToType.put(R.layout.view_current_weather_option_1, 5);
        layoutIdToType.put(R.layout.view_current_weather_option_2, 6);
        layoutIdToType.put(R.layout.view_daily_weather_item, 7);
        layoutIdToType.put(R.layout.view_daily_weather_item_option_1, 8);
        layoutIdToType.put(R.layout.view_daily_weather_item_option_2, 9);
        layoutIdToType.put(R.layout.view_drawer_current_location_item, 10);
        layoutIdToType.put(R.layout.view_drawer_current_location_item_option_1, 11);
        layoutIdToType.put(R.layout.view_drawer_footer, 12);
        layoutIdToType.put(R.layout.view_drawer_footer_option_1, 13);
        layoutIdToType.put(R.layout.view_drawer_header_new, 14);
        layoutIdToType.put(R.layout.view_drawer_menu_item, 15);
        layoutIdToType.put(R.layout.view_drawer_menu_item_option_1, 16);
        layoutIdToType.put(R.layout.view_drawer_section_header, 17);
        layoutIdToType.put(R.layout.view_forecast_item, 18);
        layoutIdToType.put(R.layout.view_forecast_item_option_1, 19);
        layoutIdToType.put(R.layout.view_forecast_item_option_2, 20);
        layoutIdToType.put(R.layout.view_hourly_weather_item, 21);
        layoutIdToType.put(R.layout.view_hourly_weather_item_option_1, 22);
        layoutIdToType.put(R.layout.view_hourly_weather_item_option_2, 23);
        layoutIdToType.put(R.layout.view_location_item, 24);
        layoutIdToType.put(R.layout.view_my_weather_new, 25);
        layoutIdToType.put(R.layout.view_myacc, 26);
        layoutIdToType.put(R.layout.view_news_item, 27);
        layoutIdToType.put(R.layout.view_news_parent_item, 28);
        layoutIdToType.put(R.layout.view_news_row_item, 29);
        layoutIdToType.put(R.layout.view_news_row_item_option_2, 30);
        layoutIdToType.put(R.layout.view_news_row_large_item, 31);
        layoutIdToType.put(R.layout.view_news_row_large_item_option_2, 32);
        layoutIdToType.put(R.layout.view_radar, 33);
        layoutIdToType.put(R.layout.view_remove_ads_item, 34);
        layoutIdToType.put(R.layout.view_sun_moon, 35);
        layoutIdToType.put(R.layout.view_sun_moon_option_2, 36);
        // The highest type number, 37, is also the number of entries, which is the capacity given
        // to the array.
        layoutIdToType.put(R.layout.view_weather_alert_item, 37);
    }

    /**
     * Returns a new two-element list on each call: the base-adapters mapper first, then
     * DependencyBinderMapper.
     */
    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        // The androidx base-adapters mapper is created here, so layouts it covers are handled
        // outside the table above.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new DependencyBinderMapper());
        return result;
    }

    /** The app binds only through DataBindingUtil.inflate, never by a view's tag. */
    @Override
    public final int getLayoutId(String tag) {
        // Every tag, including null, gives 0, so a lookup by tag never names one of the 37
        // layouts.
        return 0;
    }

    /** BR names are not kept. */
    @Override
    public final String convertBrIdToString(int localId) {
        // Every id, whether known or not, gives null.
        return null;
    }
}
