/*
 * Turns keyword lists into a comma-joined string and into up to five cleaned search terms.
 */
package velbelio

object KeywordUtils {

    /*Joins keywords into a comma separated string*/
    @JvmStatic
    fun joinKeywords(keywords: List<String>): String {
        if (keywords.isEmpty()) {
            return ""
        }
        val csv = keywords.joinToString(",")
        // Only a comma ending the last keyword is trimmed, so ["a", "b,"] gives "a,b".
        return csv.removeSuffix(",")
    }

    /*Get search terms*/
    @JvmStatic
    fun extractSearchTerms(searchList: MutableList<String>): MutableList<String> {
        val tokenList = mutableListOf<String>()
        searchList.forEach {
            // Entries of 3 chars or fewer are skipped, and "wi-fi calls" becomes "wi fi calls".
            if (tokenList.size < 5) {
                if (it.length > 3) {
                    val regexPattern = Regex("[^a-zA-Z0-9]")
                    val innerTokens = regexPattern.replace(it, " ")
                    tokenList.add(innerTokens)
                }
            }
        }
        return tokenList
    }
}
