package velbelio

/** A row of the search suggestions and the home feed: the repo's Marker. */
typealias ListItem = Marker

/** The installed app the search screen lists: the repo's LocalApp2. */
typealias LocalAppEntry = LocalApp2

/** The suggestion-source choice: the repo's SearchEngine enum (NONE, GOOGLE, DUCK, BAIDU, BING). */
typealias SuggestionSource = SearchEngine
