package tech.jalvalor.core_sdk.core

import kotlinx.serialization.Serializable

/** The publisher's two consent flags as the ad requests pass them on. */
@Serializable
data class FlagPair(
    var childDirected: Boolean? = null,
    var nonPersonalized: Boolean? = null,
    /** Set once in-house ad data has arrived; in-house ads are served only then. */
    var inHouseEnabled: Boolean? = false
)
