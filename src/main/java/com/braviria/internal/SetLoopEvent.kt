/*
 * An event from the JS source that carries whether looping should be enabled.
 */
package com.braviria.internal

class SetLoopEvent(val enabled: Boolean) : AdEvent(EventSource.JS)
