/*
 * Defines an ad event whose source is fixed to EventSource.NATIVE, with no other data.
 */
package com.braviria.internal

internal class NativeSourceMessage : AdEvent(EventSource.NATIVE)
