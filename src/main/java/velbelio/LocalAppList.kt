package velbelio

class LocalAppList : ListItem {
    var apps: ArrayList<LocalApp2> = ArrayList()
    /**
     * Follows the order and contents of apps, so reordering changes the hash.
     */
    override fun hashCode(): Int {
        return apps.hashCode()
    }

    // Equal when both hold the same apps in the same order, as hashCode follows.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Subclasses never compare equal because the runtime classes must match.
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val otherList = other as LocalAppList

        return apps == otherList.apps
    }
}
