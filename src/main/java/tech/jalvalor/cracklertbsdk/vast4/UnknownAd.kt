/*
 * Keeps an extension that no typed parser accepted, as its raw type and XML together with its
 * source layer, so it can travel through a Parcel and be compared by value.
 */
package tech.jalvalor.cracklertbsdk.vast4

import android.os.Parcel
import android.os.Parcelable

public class UnknownAd(
    public val sourceLayer: Int,
    public val type: String?,
    public val xmlData: String
) : VastAd() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order is type, xmlData, sourceLayer, and createFromParcel must read the fields in
        // exactly this order.
        dest.writeString(type)
        dest.writeString(xmlData)
        dest.writeInt(sourceLayer)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnknownAd) return false

        if (type != other.type) return false
        if (xmlData != other.xmlData) return false
        if (sourceLayer != other.sourceLayer) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + xmlData.hashCode()
        result = 31 * result + sourceLayer.hashCode()
        return result
    }

    override fun toString(): String {
        return "Unknown(type=$type, xmlData=$xmlData, sourceLayer=$sourceLayer)"
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * readers look up.
     */
    public companion object CREATOR : Parcelable.Creator<UnknownAd?> {

        override fun createFromParcel(parcel: Parcel): UnknownAd {
            // checkNotNull throws IllegalStateException if the xmlData slot reads back as null,
            // because the property is non-null.
            return UnknownAd(
                type = parcel.readString(),
                xmlData = checkNotNull(parcel.readString()),
                sourceLayer = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<UnknownAd?> {
            return arrayOfNulls(size)
        }
    }
}
