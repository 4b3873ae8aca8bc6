/*
 * Rebuilds an AdServingId from a string, which must be non-null or !! throws, followed by an int.
 */
package tech.jalvalor.cracklertbsdk.vast4

import android.os.Parcel
import android.os.Parcelable

class IndexedValueCreator : Parcelable.Creator<AdServingId> {
    override fun newArray(size: Int) = arrayOfNulls<AdServingId>(size)

    override fun createFromParcel(parcel: Parcel) = AdServingId(parcel.readString()!!, parcel.readInt())
}
