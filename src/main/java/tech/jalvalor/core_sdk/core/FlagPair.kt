package tech.jalvalor.core_sdk.core

/** The publisher's two consent flags as the ad requests pass them on. */
data class FlagPair(
    var childDirected: Boolean?,
    var nonPersonalized: Boolean?,
    /** Set once in-house ad data has arrived; in-house ads are served only then. */
    var inHouseEnabled: Boolean? = false
)
