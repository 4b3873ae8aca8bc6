/*
 * Wraps a URL as an ad event from the native source carrying the MASK_2 flag.
 */
package com.braviria.internal

internal class AdFlagEvent(val url: String) : AdEvent(EventSource.NATIVE, BitFlag.MASK_2)
