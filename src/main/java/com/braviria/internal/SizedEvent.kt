/*
 * Ad event that carries an integer width and height along with its source.
 */
package com.braviria.internal

internal class SizedEvent(
    source: EventSource,
    val width: Int,
    val height: Int,
) : AdEvent(source)
