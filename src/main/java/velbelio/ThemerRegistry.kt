/*
 * Returns the stored themer, or else a new DefaultThemer on each call.
 */
package velbelio

object ThemerRegistry {
    private var themer: Themer? = null

    fun getThemer(): Themer {
        return themer ?: DefaultThemer()
    }
}
