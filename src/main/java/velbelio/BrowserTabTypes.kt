package velbelio

/** What a tab tells its host (the browser view listener's events); nothing in the app sends one yet. */
enum class TabEvent

/** A page navigation, as the browser view listener is told of it. */
class Navigation {
    class NavigationRequest
}

/** The browser's settings as its host gives them to a tab. */
class BrowserSettings
