/*
 * Exposes the sending queue's response flow as a read-only SharedFlow that callers cannot emit
 * into.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class EventsFlowSupplier(
    private val model: SendingQueue
) : () -> SharedFlow<*> {

    override fun invoke() = model.responseFlow.asSharedFlow()
}
