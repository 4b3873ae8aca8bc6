/*
 * Carries an ad's source layer together with its measurable and viewable impression URLs. It
 * parcels the two nullable URLs before the layer int.
 */
package tech.jalvalor.cracklertbsdk.vast4

import android.os.Parcel
import android.os.Parcelable

data class ActiveView(
    val sourceLayer: Int,
    val measurableImpressionUrl: String?,
    val viewableImpressionUrl: String?
) : VastAd() {
    /**
     * This write order is the parcel format, so the reader behind CREATOR must take both URL
     * strings before sourceLayer.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(measurableImpressionUrl)
        dest.writeString(viewableImpressionUrl)
        dest.writeInt(sourceLayer)
    }

    override fun describeContents(): Int = 0

    // Hashes and prints in parceling order rather than constructor order.
    override fun hashCode(): Int {
        var result = measurableImpressionUrl?.hashCode() ?: 0
        result = result * 31 + (viewableImpressionUrl?.hashCode() ?: 0)
        return result * 31 + sourceLayer.hashCode()
    }

    override fun toString(): String =
        "ActiveView(measurableImpressionUrl=$measurableImpressionUrl, viewableImpressionUrl=$viewableImpressionUrl, sourceLayer=$sourceLayer)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActiveView> = ActiveViewCreator()
    }
}
