package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorEventMapper(private val downstream: FlowCollector<in ErrorEvent>) :
    FlowCollector<BaseSource> {

    override suspend fun emit(value: BaseSource) {
        // Every value is cast to EventError; any other BaseSource throws ClassCastException here.
        downstream.emit(ErrorEvent(value as EventError))
    }
}
