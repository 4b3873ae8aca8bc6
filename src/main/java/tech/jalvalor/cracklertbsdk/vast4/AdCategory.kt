/*
 * Holds an ad category value with an optional authority and parcels both as two strings, authority
 * first. InLineAd writes the same pair inline.
 */
package tech.jalvalor.cracklertbsdk.vast4

import android.os.Parcel
import android.os.Parcelable

data class AdCategory(val authority: String?, val value: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(authority)
        dest.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdCategory> = AdCategoryCreator()
    }
}
