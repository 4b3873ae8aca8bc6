package com.braviria.internal

/**
 * Where an ad event comes from: the creative's JavaScript or the SDK's native side.
 */
enum class EventSource { JS, NATIVE }
