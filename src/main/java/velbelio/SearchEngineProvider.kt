/*
 * Turns the stored search choice into a search engine object, and an engine back into its number.
 * createSearchEngine reads getSearchChoice and builds a new engine on each call; choice 0 takes
 * its URL from getSearchUrl. getEngineIndex is the inverse table, so the two when blocks must list
 * the same numbers. A choice outside 0–10, such as 42, yields Google, whose index is 1.
 */
package velbelio

import javax.inject.Inject

class SearchEngineProvider @Inject constructor(
    val userPreferences: UserPreferences
) {
    /**
     * Creates a new [BaseSearchEngine] based on the user's preferences.
     */
    fun createSearchEngine(): BaseSearchEngine {
        val searchEngine = userPreferences.getSearchChoice()
        return when (searchEngine) {
            0 -> CustomSearchEngine(userPreferences.getSearchUrl())
            1 -> GoogleSearchEngine()
            2 -> AskSearchEngine()
            3 -> BingSearchEngine()
            4 -> YahooSearchEngine()
            5 -> StartpageSearchEngine()
            6 -> StartpageMobileSearchEngine()
            7 -> DuckDuckGoSearchEngine()
            8 -> DuckDuckGoLiteSearchEngine()
            9 -> BaiduSearchEngine()
            10 -> YandexSearchEngine()
            else -> GoogleSearchEngine()
        }
    }

    companion object {

        /**
         * Returns the index associated with the given [BaseSearchEngine].
         */
        fun getEngineIndex(searchEngine: BaseSearchEngine): Int {
            // Each case is a distinct final class, so case order does not matter; a plain
            // BaseSearchEngine, or any subclass not listed here, throws.
            when (searchEngine) {
                is CustomSearchEngine -> return 0
                is GoogleSearchEngine -> return 1
                is AskSearchEngine -> return 2
                is BingSearchEngine -> return 3
                is YahooSearchEngine -> return 4
                is StartpageSearchEngine -> return 5
                is StartpageMobileSearchEngine -> return 6
                is DuckDuckGoSearchEngine -> return 7
                is DuckDuckGoLiteSearchEngine -> return 8
                is BaiduSearchEngine -> return 9
                is YandexSearchEngine -> return 10
                else -> throw UnsupportedOperationException("Unknown search engine provided: " + searchEngine.javaClass)
            }
        }
    }
}
