/*
 * Exposes the queue's error flow read-only, pairing each failed message with its HTTP error.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class ErrorFlowSource(
    private val queue: SendingQueue
) : () -> SharedFlow<Pair<AdMessage, HttpException>> {
    override fun invoke() = queue.errorFlow.asSharedFlow()
}
