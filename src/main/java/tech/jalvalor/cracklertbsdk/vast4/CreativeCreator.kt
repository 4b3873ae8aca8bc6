/*
 * Rebuilds a Creative from a Parcel by reading fields in the order Creative.writeToParcel wrote
 * them. That order is two id strings, an optional sequence, the universal ad id list, three
 * marker-guarded nested objects, the extension list and finally apiFramework. apiFramework is read
 * inline as the last constructor argument.
 */
package tech.jalvalor.cracklertbsdk.vast4

import android.os.Parcel
import android.os.Parcelable

class CreativeCreator : Parcelable.Creator<Creative> {
    override fun newArray(size: Int): Array<out Creative?> = arrayOfNulls(size)

    override fun createFromParcel(parcel: Parcel): Creative? {
        var result: Creative?
        run parcelableCreator@{
            val creativeId = parcel.readString()
            val adId = parcel.readString()
            val sequence = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt()
            }
            // A count of 0 yields an empty list without calling readItems, while a negative count
            // makes the ArrayList constructor throw IllegalArgumentException. The loop ends only
            // when readItems returns exactly numItems.
            val numItems = parcel.readInt()
            val tmpList = ArrayList<UniversalAdId>(numItems)
            var i = 0
            while (i != numItems) {
                i = ParcelListUtils.readItems(UniversalAdId.CREATOR, parcel, tmpList, i, 1)
            }
            val tmpList2 = tmpList
            // Any nonzero marker counts as present, which covers the 1 that Creative writes.
            val linear = when (parcel.readInt()) {
                0 -> null
                else -> Linear.CREATOR.createFromParcel(parcel)
            }
            val nonLinearAds = when (parcel.readInt()) {
                0 -> null
                else -> AdExtensions.CREATOR.createFromParcel(parcel)
            }
            val companionAds = when (parcel.readInt()) {
                0 -> null
                else -> CompanionAds.CREATOR.createFromParcel(parcel)
            }
            val creativeExtensions = run {
                val numItems2 = parcel.readInt()
                val tmpList3 = ArrayList<CreativeExtension>(numItems2)
                var i2 = 0
                while (i2 != numItems2) {
                    i2 = ParcelListUtils.readItems(CreativeExtension.CREATOR, parcel, tmpList3, i2, 1)
                }
                tmpList3
            }
            result = Creative(creativeId, adId, sequence, tmpList2, linear, nonLinearAds, companionAds, creativeExtensions, parcel.readString())
        }
        return result
    }
}
