package tech.jalvalor.core_sdk.core

/** The publisher's two consent flags as the ad requests pass them on. */
data class FlagPair(var childDirected: Boolean?, var nonPersonalized: Boolean?)
