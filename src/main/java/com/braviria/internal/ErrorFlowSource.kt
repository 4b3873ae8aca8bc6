package com.braviria.internal

import kotlinx.coroutines.flow.asSharedFlow

internal class ErrorFlowSource(
    private val queue: SendingQueue
) : Function0<Any?> {
    /**
     * Returns a read-only view of the error flow held at call time.
     */
    override fun invoke(): Any? =
        queue.errorFlow.value.asSharedFlow()
}
