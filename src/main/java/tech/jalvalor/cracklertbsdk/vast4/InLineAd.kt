/*
 * Holds one VAST inline ad and flattens it into a Parcel in declaration order, which
 * InLineAd.CREATOR must read back field by field. Simple pair types such as the ad system,
 * impressions, categories, advertiser and extensions are written inline as strings. Creatives,
 * pricing, the viewable impression block and verifications delegate to their own writeToParcel.
 */
package tech.jalvalor.cracklertbsdk.vast4

import android.os.Parcel
import android.os.Parcelable

data class InLineAd(
    val adSystem: AdSystem,
    val adTitle: String,
    val adServingId: String,
    val impressions: List<Impression2>,
    val creatives: List<Creative>,
    val categories: List<AdCategory>,
    val description: String?,
    val advertiser: Advertiser?,
    val pricing: Pricing?,
    val survey: String?,
    val expires: Long?,
    val errorUrls: List<String>,
    val viewableImpression: AdSystemInfo?,
    val adVerifications: List<AdVerification>,
    val extensions: List<Extension>,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The ad system is written as its name and version strings rather than as a nested
        // parcelable.
        dest.writeString(adSystem.name)
        dest.writeString(adSystem.version)
        dest.writeString(adTitle)
        dest.writeString(adServingId)
        var iterator = ParcelUtils.writeAndIterate(impressions, dest)
        while (iterator.hasNext()) {
            val item = iterator.next() as Impression2
            dest.writeString(item.id)
            dest.writeString(item.url)
        }
        // Each Creative writes its own markers and nested lists, so this section's layout follows
        // Creative.writeToParcel.
        iterator = ParcelUtils.writeAndIterate(creatives, dest)
        while (iterator.hasNext()) {
            (iterator.next() as Creative).writeToParcel(dest, flags)
        }
        iterator = ParcelUtils.writeAndIterate(categories, dest)
        while (iterator.hasNext()) {
            val item2 = iterator.next() as AdCategory
            dest.writeString(item2.authority)
            dest.writeString(item2.value)
        }
        dest.writeString(description)
        // Advertiser is written as marker 1 followed by id and name, or as only the int 0 when
        // absent.
        if (advertiser == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(advertiser.id)
            dest.writeString(advertiser.name)
        }
        if (pricing == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            pricing.writeToParcel(dest, flags)
        }
        dest.writeString(survey)
        // Example: expires = 1000 writes int 1 then long 1000, while null writes only int 0. The
        // reader must therefore check the marker before reading a long.
        if (expires == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(expires)
        }
        // Parcel.writeStringList writes the list size before the strings themselves.
        dest.writeStringList(errorUrls)
        if (viewableImpression == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            viewableImpression.writeToParcel(dest, flags)
        }
        iterator = ParcelUtils.writeAndIterate(adVerifications, dest)
        while (iterator.hasNext()) {
            (iterator.next() as AdVerification).writeToParcel(dest, flags)
        }
        iterator = ParcelUtils.writeAndIterate(extensions, dest)
        while (iterator.hasNext()) {
            val item3 = iterator.next() as Extension
            dest.writeString(item3.type)
            dest.writeString(item3.value)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InLineAd> = InLineAdCreator()
    }
}
