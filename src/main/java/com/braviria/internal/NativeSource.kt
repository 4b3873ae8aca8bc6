package com.braviria.internal

/**
 * Event with the [EventSource.NATIVE] source.
 */
public class NativeSource : Event(EventSource.NATIVE, null)
