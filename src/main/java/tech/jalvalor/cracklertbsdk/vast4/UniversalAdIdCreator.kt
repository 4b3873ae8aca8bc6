/*
 * Reads the registry and then the value. A null value string makes !! throw NullPointerException.
 */
package tech.jalvalor.cracklertbsdk.vast4

import android.os.Parcel
import android.os.Parcelable

class UniversalAdIdCreator : Parcelable.Creator<UniversalAdId> {
    override fun newArray(size: Int): Array<out UniversalAdId?> = arrayOfNulls(size)

    override fun createFromParcel(parcel: Parcel) = UniversalAdId(parcel.readString(), parcel.readString()!!)
}
