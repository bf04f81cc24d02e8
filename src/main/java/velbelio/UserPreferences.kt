package velbelio

import android.app.Application
import android.content.Context

/** The browser's settings: theme, search engine (SearchEngineProvider's numbers) and suggestion source. */
class UserPreferences(application: Application) {

    private val prefs = application.getSharedPreferences("browser_settings", Context.MODE_PRIVATE)

    /** 0 is the light theme. */
    fun getThemeMode(): Int = prefs.getInt(THEME, 0)

    fun getSearchChoice(): Int = prefs.getInt(SEARCH, 1)

    /** The custom engine's query url. */
    fun getSearchUrl(): String = prefs.getString(SEARCH_URL, null) ?: "https://www.google.com/search?client=launcherbrowser&ie=UTF-8&oe=UTF-8&q="

    fun getSuggestionChoice(): Int = prefs.getInt(SUGGESTIONS, SearchEngine.GOOGLE.index)

    fun setSuggestionChoice(choice: Int) = prefs.edit().putInt(SUGGESTIONS, choice).apply()

    companion object {
        const val THEME = "theme"
        const val SEARCH = "search"
        const val SEARCH_URL = "searchurl"
        const val SUGGESTIONS = "suggestions_choice"
    }
}
