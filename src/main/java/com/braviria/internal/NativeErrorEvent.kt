/*
 * Event from the native source that carries an ErrorInfo and optional context.
 */
package com.braviria.internal

class NativeErrorEvent(val error: ErrorInfo, context: EventContext?) :
    Event(EventSource.NATIVE, context)
