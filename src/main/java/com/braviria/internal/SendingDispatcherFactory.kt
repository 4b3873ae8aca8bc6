package com.braviria.internal

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The queue's own dispatcher: one IO thread at a time, so sends don't overlap. */
internal class SendingDispatcherFactory(private val queue: SendingQueue) : () -> CoroutineDispatcher {
    override fun invoke(): CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
}
