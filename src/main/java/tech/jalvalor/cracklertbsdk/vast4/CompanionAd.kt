package tech.jalvalor.cracklertbsdk.vast4

/** A VAST 4 Companion (end card): its size, resources and click URLs. */
data class CompanionAd(
    val width: Int,
    val height: Int,
    val staticResource: StaticResource?,
    val iFrameResource: IFrameResource?,
    val clickTracking: ClickTrackingEntry?,
    val clickThroughUrl: String?
)
