package com.braviria.internal

/**
 * Orientation change reported from the JS side of the ad.
 */
internal class OrientationEvent2(val orientation: Orientation) : AdEvent(EventSource.JS)
