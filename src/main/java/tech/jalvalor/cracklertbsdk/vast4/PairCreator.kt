/*
 * Rebuilds a CreativeExtension from two strings read in order. The first may be null, and the
 * second must not be.
 */
package tech.jalvalor.cracklertbsdk.vast4

import android.os.Parcel
import android.os.Parcelable

class PairCreator : Parcelable.Creator<CreativeExtension> {
    override fun newArray(size: Int) = arrayOfNulls<CreativeExtension>(size)

    override fun createFromParcel(parcel: Parcel) = CreativeExtension(parcel.readString(), parcel.readString()!!)
}
