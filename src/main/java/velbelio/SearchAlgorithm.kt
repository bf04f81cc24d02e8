package velbelio

/**
 * Searches the all-apps list as the user types; results go to the search listener.
 */
interface SearchAlgorithm {
    /** Drops results not yet delivered when interruptActiveRequests. */
    fun cancel(interruptActiveRequests: Boolean)

    fun doSearch(query: String, callback: SearchBarController.SearchListener)
}
