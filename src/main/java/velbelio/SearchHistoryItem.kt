package velbelio

/** A query the user searched for, with when (newest first in the suggestions). */
class SearchHistoryItem @JvmOverloads constructor(val query: String, val timestamp: Long = System.currentTimeMillis()) : Marker {
    override fun equals(other: Any?) = other is SearchHistoryItem && other.query == query && other.timestamp == timestamp
    override fun hashCode() = query.hashCode()
}
