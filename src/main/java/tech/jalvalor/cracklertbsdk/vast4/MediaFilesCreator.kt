/*
 * Rebuilds a CreativeFiles from a parcel by reading an id string, an item count, that many
 * ParcelableItem entries and then an asset width string, in that order.
 */
package tech.jalvalor.cracklertbsdk.vast4

import android.os.Parcel
import android.os.Parcelable

public class MediaFilesCreator : Parcelable.Creator<CreativeFiles> {

    override fun createFromParcel(parcel: Parcel): CreativeFiles {
        val id = parcel.readString()
        val count = parcel.readInt()
        val files = ArrayList<ParcelableItem>(count)
        var index = 0
        // readItem returns the next index, and the loop stops only when that index equals count.
        while (index != count) {
            index = ParcelListUtils.readItem(ParcelableItem.CREATOR, parcel, files, index, 1)
        }
        val assetWidth = parcel.readString()
        return CreativeFiles(id, files, assetWidth)
    }

    override fun newArray(size: Int): Array<CreativeFiles?> {
        return arrayOfNulls(size)
    }
}
