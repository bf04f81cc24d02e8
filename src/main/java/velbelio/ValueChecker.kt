package velbelio

/**
 * Decides whether a string, which may be null, is accepted.
 */
interface ValueChecker {
    /**
     * @return `true` if the value is accepted, `false` otherwise.
     */
    fun accepts(
        value: String?
    ): Boolean
}
