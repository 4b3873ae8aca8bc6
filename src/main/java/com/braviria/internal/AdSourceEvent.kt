/*
 * Carries a source URL as an ad event tagged native with the MASK_2 flag.
 */
package com.braviria.internal

internal class AdSourceEvent(val url: String) : AdEvent(EventSource.NATIVE, BitFlag.MASK_2)
