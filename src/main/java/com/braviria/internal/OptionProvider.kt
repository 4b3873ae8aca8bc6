package com.braviria.internal

internal class OptionProvider : Function0<Any?> {
    /**
     * Uses the shared dispatcher, passed through limitedTo with 8, instead of the default
     * dispatcher.
     */
    override fun invoke(): Any? = CoroutineHelpers.DispatcherPool.sharedDispatcher().limitedTo(8)

    companion object {
        val instance: Function0<Any?> = OptionProvider()
    }
}
