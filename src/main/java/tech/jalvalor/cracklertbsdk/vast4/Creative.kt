/*
 * Holds one creative of a VAST ad and writes it to a Parcel in the exact field order that
 * CreativeCreator reads back. Nullable scalars and nested objects are preceded by an int marker, 0
 * for absent and nonzero for present. Lists of small pairs are written inline as string pairs, and
 * nested types delegate to their own writeToParcel.
 */
package tech.jalvalor.cracklertbsdk.vast4

import android.os.Parcel
import android.os.Parcelable

data class Creative(
    val id: String?,
    val adId: String?,
    val sequence: Int?,
    val universalAdIds: List<UniversalAdId>,
    val linear: Linear?,
    val nonLinearAds: AdExtensions?,
    val companionAds: CompanionAds?,
    val creativeExtensions: List<CreativeExtension>,
    val apiFramework: String?,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(adId)
        // A null sequence is just the int 0. CreativeCreator treats 0 as absent and otherwise
        // reads a second int for the value.
        if (sequence == null) {
            dest.writeInt(0)
        } else {
            dest.writeFlaggedValue(1, sequence)
        }
        var iterator = ParcelUtils.writeAndIterate(universalAdIds, dest)
        while (iterator.hasNext()) {
            // Each id is two strings, registry then value, the same order UniversalAdIdCreator
            // reads.
            val item = iterator.next() as UniversalAdId
            dest.writeString(item.idRegistry)
            dest.writeString(item.idValue)
        }
        if (linear == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            linear.writeToParcel(dest, flags)
        }
        if (nonLinearAds == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            nonLinearAds.writeToParcel(dest, flags)
        }
        if (companionAds == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            companionAds.writeToParcel(dest, flags)
        }
        iterator = ParcelUtils.writeAndIterate(creativeExtensions, dest)
        while (iterator.hasNext()) {
            val item2 = iterator.next() as CreativeExtension
            dest.writeString(item2.type)
            dest.writeString(item2.value)
        }
        dest.writeString(apiFramework)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Creative> = CreativeCreator()
    }
}
