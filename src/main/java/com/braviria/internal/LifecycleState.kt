package com.braviria.internal

/**
 * App-wide foreground state: ACTIVE when the first activity starts, NOT_ACTIVE when the last one stops.
 */
internal enum class LifecycleState { ACTIVE, NOT_ACTIVE }
