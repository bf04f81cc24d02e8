/*
 * Lists engine choices with an index and a short symbol. fromIndex maps 0–4 to their entries, and
 * any other index, such as 7 or -1, to GOOGLE.
 */
package velbelio

/**
 * Search engines users can choose from.
 */
enum class SearchEngine(val index: Int, val symbol: String) {
    NONE(0, "N"),
    GOOGLE(1, "G"),
    DUCK(2, "D"),
    BAIDU(3, "Ba"),
    BING(4, "B");

    companion object {
        fun fromIndex(index: Int): SearchEngine {
            return when (index) {
                0 -> NONE
                1 -> GOOGLE
                2 -> DUCK
                3 -> BAIDU
                4 -> BING
                else -> GOOGLE // 기본값
            }
        }
    }
}
