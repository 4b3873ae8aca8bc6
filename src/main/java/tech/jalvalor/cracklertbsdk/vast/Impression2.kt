package tech.jalvalor.cracklertbsdk.vast

/** A VAST <Impression> url, with the id of its element. */
data class Impression2(val id: String, val url: String)
