/*
 * An ad event tagged with whichever source the caller passes.
 */
package com.braviria.internal

internal class DefaultSourceEvent(source: EventSource) : AdEvent(source)
