/*
 * Item style that reports cards as disabled and returns the round-rect corner radius as a dimen
 * resource id. The background, card-background and spacing ids are held but not returned by either
 * getter.
 */
package velbelio

import com.welrovan.android.R

class CardItemStyle : ItemStyle {
    private val isCardEnabled = false
    private val cornerRadius = R.dimen.bg_round_rect_radius
    private val background = R.drawable.bg_white_round_rect
    private val cardBackground = R.drawable.card_round_rect
    private val itemSpacing = R.dimen.popup_items_spacing
    override fun getCornerRadius(): Int {
        return cornerRadius
    }

    override fun isCardEnabled(): Boolean {
        return isCardEnabled
    }
}
