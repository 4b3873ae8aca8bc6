package com.braviria.internal

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class OptionProvider : Function0<CoroutineDispatcher> {
    /**
     * Uses the shared dispatcher, passed through limitedTo with 8, instead of the default
     * dispatcher.
     */
    override fun invoke(): CoroutineDispatcher = Dispatchers.IO.limitedParallelism(8)

    companion object {
        val instance: Function0<CoroutineDispatcher> = OptionProvider()
    }
}
