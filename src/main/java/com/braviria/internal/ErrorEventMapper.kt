package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorEventMapper(private val downstream: FlowCollector<in ErrorEvent>) :
    FlowCollector<AdEvent> {

    override suspend fun emit(value: AdEvent) {
        // Every value is cast to NativeError; any other AdEvent throws ClassCastException here.
        downstream.emit(ErrorEvent(value as NativeError))
    }
}
