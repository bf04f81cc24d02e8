package com.android.billing.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The instant-discount offer shown after a cancelled purchase: the offer's product id, its
 * discount in percent and the price of the plan it discounts (shown struck through).
 */
class OfferProduct(val skuId: String?, val discountPercent: Int, val originalPrice: String?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(skuId)
        dest.writeInt(discountPercent)
        dest.writeString(originalPrice)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OfferProduct> {
        override fun createFromParcel(source: Parcel) =
            OfferProduct(source.readString(), source.readInt(), source.readString())

        override fun newArray(size: Int): Array<OfferProduct?> = arrayOfNulls(size)
    }
}
