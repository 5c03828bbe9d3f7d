/*
 * Holds a good and carries it between screens as a Parcelable. Its fields are written in a fixed
 * order that createFromParcel reads back in the same order. Extra is not Parcelable itself, so its
 * four strings are flattened into the good's parcel.
 */
package com.evroren.findcouponscore.bean

import android.os.Parcel
import android.os.Parcelable

/** A good of a shop: where it comes from, its prices and links. */
class GoodItem(
    var source_platform: String? = null,
    var source_good_id: String? = null,
    var title: String? = null,
    var price: Double = 0.0,
    var reduced_price: Double = 0.0,
    var brokerage: Double = 0.0,
    var extra: Extra = Extra()
) : Parcelable {

    /** The good's picture, item page, shop id and coupon page. */
    class Extra(
        var pict_url: String? = null,
        var item_url: String? = null,
        var pid: String? = null,
        var uland_url: String? = null
    )

    /**
     * This order must match createFromParcel field by field: three strings, three doubles, then
     * the four Extra strings. Moving one line shifts every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(source_platform)
        dest.writeString(source_good_id)
        dest.writeString(title)
        dest.writeDouble(price)
        dest.writeDouble(reduced_price)
        dest.writeDouble(brokerage)
        dest.writeString(extra.pict_url)
        dest.writeString(extra.item_url)
        dest.writeString(extra.pid)
        dest.writeString(extra.uland_url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GoodItem> {
        /**
         * Kotlin evaluates these arguments left to right, which is what keeps the reads in step
         * with the write order.
         */
        override fun createFromParcel(source: Parcel): GoodItem = GoodItem(
            source.readString(), source.readString(), source.readString(),
            source.readDouble(), source.readDouble(), source.readDouble(),
            Extra(source.readString(), source.readString(), source.readString(), source.readString())
        )

        override fun newArray(size: Int): Array<GoodItem?> = arrayOfNulls(size)
    }
}
