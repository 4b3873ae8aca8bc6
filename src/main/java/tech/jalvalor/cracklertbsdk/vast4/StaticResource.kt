package tech.jalvalor.cracklertbsdk.vast4

/** A companion's StaticResource: the image's creative type and URL. */
data class StaticResource(val creativeType: String?, val url: String?)
