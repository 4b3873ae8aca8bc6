package com.braviria.internal

/**
 * Source type is always EventSource.JS; the deltas are stored exactly as given.
 */
internal class JsCoordinateEvent(val deltaX: Float, val deltaY: Float) :
    AdEvent(EventSource.JS)
