package tech.jalvalor.cracklertbsdk.vast

/** A VAST <Verification>: the vendor, its script and its parameters. */
data class TrackingUrls(
    val vendor: String,
    var javaScriptResource: String?,
    var verificationParameters: String?
)
