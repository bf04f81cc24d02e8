/*
 * Contract for list-item looks: a card on/off flag and a corner-radius value.
 */
package velbelio

interface ItemStyle {
    fun isCardEnabled(): Boolean

    fun getCornerRadius(): Int

}
