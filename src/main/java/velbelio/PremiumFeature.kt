/*
 * Holds a feature's title, subtitle and icon; subtitle defaults to empty.
 */
package velbelio

data class PremiumFeature(@JvmField val title: String, @JvmField val subTitle: String, @JvmField val iconResId: Int){
    constructor(title: String, iconResId: Int) : this(title, "", iconResId)
}
