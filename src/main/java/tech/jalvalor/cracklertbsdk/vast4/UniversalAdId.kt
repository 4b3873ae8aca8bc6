/*
 * Holds a VAST universal ad id as an optional registry and a required value. Both are parceled as
 * two strings that UniversalAdIdCreator reads back in the same order.
 */
package tech.jalvalor.cracklertbsdk.vast4

import android.os.Parcel
import android.os.Parcelable

data class UniversalAdId(
    val idRegistry: String?,
    val idValue: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(idRegistry)
        dest.writeString(idValue)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UniversalAdId> = UniversalAdIdCreator()
    }
}
