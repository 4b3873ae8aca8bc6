/*
 * An ad event whose source is always EventSource.NATIVE.
 */
package com.braviria.internal

internal class NativeSourceEvent : AdEvent(EventSource.NATIVE)
