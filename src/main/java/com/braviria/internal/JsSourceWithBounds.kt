/*
 * AdEvent from the JS source by default, carrying optional minimum and maximum integer bounds.
 */
package com.braviria.internal

internal class JsSourceWithBounds(
    source: EventSource = EventSource.JS,
    val minValue: Int? = null,
    val maxValue: Int? = null,
) : AdEvent(source, null)
