/*
 * Casts each collected value to a Uri and offers it to the coordinator's events as a
 * NativeUrlEvent. Because tryEmit does not suspend, an event the flow cannot take at once is
 * dropped.
 */
package com.braviria.internal

import android.net.Uri

import kotlinx.coroutines.flow.FlowCollector

internal class UriEventForwarder(private val coordinator: BidAdsRequest) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        (value as Uri).also {
            coordinator.mutableEvents.tryEmit(NativeUrlEvent(it))
        }
    }
}
