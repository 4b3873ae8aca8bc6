package com.braviria.internal

/**
 * Pairs an integer code with the byte source given to AdEvent.
 */
internal class SourcedEvent(source: EventSource, val code: Int): AdEvent(source)
