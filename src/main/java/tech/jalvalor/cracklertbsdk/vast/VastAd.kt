package tech.jalvalor.cracklertbsdk.vast

/** The ad of a VAST document, with what its wrappers added (impressions, errors, click and event tracking). */
data class VastAd(
    val adId: String,
    val adSystem: String,
    val wrapperURL: String?,
    val adTitle: String,
    val impressions: MutableList<VastImpression>,
    val errors: MutableList<String>,
    val linear: LinearCreative,
    var linearCreatives: MutableList<VastCreative>,
    var companions: MutableList<VastCompanion>,
    var clickThrough: String?,
    val clickTrackings: MutableList<String>,
    var verifications: MutableList<TrackingUrls>
)
