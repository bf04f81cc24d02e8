package velbelio

/** The search settings object the suggestions adapter is handed; it reads nothing from it. */
class SearchConfig
