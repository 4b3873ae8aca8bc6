/*
 * Carries one boolean flag across a Parcel as a single byte: 1 for true, 0 for false.
 */
package com.braviria.internal

import android.os.Parcel
import android.os.Parcelable

internal class ParcelableFlag() : Parcelable {
    @JvmField
    var enabled: Boolean = false

    constructor(parcel: Parcel) : this() {
        // Any nonzero byte reads back as true.
        enabled = parcel.readByte() != 0.toByte()
    }

    /**
     * No file descriptors are written, so the contents mask is 0.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (enabled) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ParcelableFlag> {
        override fun createFromParcel(parcel: Parcel): ParcelableFlag {
            return ParcelableFlag(parcel)
        }

        override fun newArray(size: Int): Array<ParcelableFlag?> {
            return arrayOfNulls(size)
        }
    }
}
