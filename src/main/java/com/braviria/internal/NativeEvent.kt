/*
 * An AdEvent from the NATIVE source carrying an enabled flag and a count.
 */
package com.braviria.internal

internal class NativeEvent(
    val enabled: Boolean,
    val count: Int
) : AdEvent(
    EventSource.NATIVE,
    null
)
