package tech.jalvalor.cracklertbsdk.vast4

/** A companion's IFrameResource URL. */
data class IFrameResource(val url: String?)
