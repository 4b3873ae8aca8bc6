package com.braviria.internal

import kotlinx.coroutines.flow.MutableSharedFlow

internal object RandomStringProvider : () -> MutableSharedFlow<Pair<AdMessage, HttpException>> {
    /**
     * A new flow of failed messages with their errors (replay 1, buffer 10) on each call.
     */
    override fun invoke(): MutableSharedFlow<Pair<AdMessage, HttpException>> = MutableSharedFlow(1, 10)
}
