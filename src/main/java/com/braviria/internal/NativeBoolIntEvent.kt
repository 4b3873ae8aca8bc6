/*
 * An ad event from the native source carrying a boolean flag and an integer count.
 */
package com.braviria.internal

internal class NativeBoolIntEvent(val enabled: Boolean, val count: Int) : AdEvent(EventSource.NATIVE)
