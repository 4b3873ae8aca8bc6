package tech.jalvalor.cracklertbsdk.vast4

import android.os.Parcel
import android.os.Parcelable

class FlaggedValueCreator : Parcelable.Creator<InteractiveCreativeFile> {
    override fun newArray(size: Int) = arrayOfNulls<InteractiveCreativeFile>(size)

    override fun createFromParcel(parcel: Parcel): InteractiveCreativeFile {
        // The flag is parceled before the last string but passed after it.
        val first = parcel.readString()
        val second = parcel.readString()
        val flag = parcel.readInt() != 0
        val last = parcel.readString()
        // The second string must be present. A null there throws because of the non-null
        // assertion.
        return InteractiveCreativeFile(first, second!!, last, flag)
    }
}
