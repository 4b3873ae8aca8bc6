package com.braviria.internal

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A new flow of sent messages with their responses (replay 1, buffer 10) on each call.
 */
internal object RandomIdSupplier : () -> MutableSharedFlow<Pair<AdMessage, ServerResponseWrapper>> {

    override fun invoke(): MutableSharedFlow<Pair<AdMessage, ServerResponseWrapper>> = MutableSharedFlow(1, 10)
}
