package tech.jalvalor.cracklertbsdk.vast

/** A VAST <Impression> url, with the id of its element. */
data class VastImpression(val id: String, val url: String)
