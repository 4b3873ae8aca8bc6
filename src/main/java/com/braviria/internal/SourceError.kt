/*
 * Ad event that ties an AptError to the EventSource it came from.
 */
package com.braviria.internal

import com.braviria.ads.AptError

internal class SourceError(
    source: EventSource,
    val error: AptError,
) : AdEvent(source)
