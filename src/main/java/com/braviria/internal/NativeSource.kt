package com.braviria.internal

/**
 * Event with the [EventSource.NATIVE] source.
 */
public class NativeSource : AdEvent(EventSource.NATIVE, null)
