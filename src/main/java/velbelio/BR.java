package velbelio;

/**
 * The binding variable ids. Each value from 1 to 12 is used exactly once by the viewType names, and
 * position holds 10. The bindings' variables go by the names their adapters set: the shown item is
 * 9, the temperature unit 3, the row's NewsHolderListener 6, the
 * saved-location listener 11, the news click listener 12, the five-day flag 5, the sidebar's
 * callback 8 (read by the news list row).
 */
public final class BR {
    public static final int
            viewTypeFive = 5,
            viewTypeSix = 6,
            viewTypeSeven = 7,
            viewTypeEight = 8,
            viewTypeNine = 9,
            viewTypeEleven = 11,
            viewTypeTwelve = 12,
            viewTypeOne = 1,
            viewTypeTwo = 2,
            viewTypeThree = 3,
            viewTypeFour = 4,
            position = 10,
            item = 9,
            model = 9,
            viewModel = 9,
            viewType = 9,
            weather = 9,
            unit = 3,
            temperatureUnit = 3,
            cityName = 3,
            listener = 6,
            clickListener = 6,
            eventListener = 11,
            newsItemClickListener = 12,
            isFiveDayForecast = 5,
            isCurrent = 5,
            callback = 8,
            parentCallback = 15,
            newsHolderListener = 16;
}
