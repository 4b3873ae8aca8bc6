package com.braviria.internal

/**
 * Pairs an integer code with the byte source given to BaseSource.
 */
internal class SourcedEvent(source: EventSource, val code: Int): BaseSource(source)
