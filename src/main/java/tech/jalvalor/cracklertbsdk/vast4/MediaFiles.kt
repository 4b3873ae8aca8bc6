/*
 * Holds a VAST media-file group (media files, an optional mezzanine, interactive creative files
 * and closed-caption files) and flattens it into an Android Parcel, with value equality over all
 * four fields. writeToParcel writes the groups in a fixed order, and MediaFilesParcelCreator, used
 * as CREATOR, has to read them back in that same order.
 */
package tech.jalvalor.cracklertbsdk.vast4

import android.os.Parcel
import android.os.Parcelable

public class MediaFiles(
    public val mediaFiles: List<MediaFile>,
    public val mezzanine: Mezzanine?,
    public val interactiveCreativeFiles: List<InteractiveCreativeFile>,
    public val closedCaptionFiles: List<ClosedCaptionFile>,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each list goes through ParcelUtils.startList, which is given the destination and returns
        // an iterator; each item then writes itself into the same parcel.
        val mediaFilesIterator = ParcelUtils.startList(mediaFiles, dest)
        while (mediaFilesIterator.hasNext()) {
            (mediaFilesIterator.next() as MediaFile).writeToParcel(dest, flags)
        }
        // A 0 or 1 flag comes before the mezzanine so the reader knows whether one follows; null
        // writes only the 0.
        if (mezzanine == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            mezzanine.writeToParcel(dest, flags)
        }
        val interactiveIterator = ParcelUtils.startList(interactiveCreativeFiles, dest)
        while (interactiveIterator.hasNext()) {
            (interactiveIterator.next() as InteractiveCreativeFile).writeToParcel(dest, flags)
        }
        val closedCaptionIterator = ParcelUtils.startList(closedCaptionFiles, dest)
        while (closedCaptionIterator.hasNext()) {
            // Closed-caption files are written inline as three strings, type, language then url,
            // not through a writeToParcel of their own.
            val closedCaptionFile = closedCaptionIterator.next() as ClosedCaptionFile
            dest.writeString(closedCaptionFile.type)
            dest.writeString(closedCaptionFile.language)
            dest.writeString(closedCaptionFile.url)
        }
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<MediaFiles> = MediaFilesParcelCreator()
    }

    override fun toString(): String {
        return "MediaFiles(mediaFiles=$mediaFiles, mezzanine=$mezzanine, interactiveCreativeFiles=$interactiveCreativeFiles, closedCaptionFiles=$closedCaptionFiles)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaFiles) return false
        if (mediaFiles != other.mediaFiles) return false
        if (mezzanine != other.mezzanine) return false
        if (interactiveCreativeFiles != other.interactiveCreativeFiles) return false
        if (closedCaptionFiles != other.closedCaptionFiles) return false
        return true
    }

    override fun hashCode(): Int {
        var result = mediaFiles.hashCode()
        // A null mezzanine adds 0, which keeps hashCode consistent with equals, where two null
        // mezzanines count as equal.
        result = 31 * result + (mezzanine?.hashCode() ?: 0)
        result = 31 * result + interactiveCreativeFiles.hashCode()
        result = 31 * result + closedCaptionFiles.hashCode()
        return result
    }
}
