package com.braviria.internal

internal class DefaultProvider : Function0<Any?> {
    /**
     * Supplies the pool's default dispatcher; the result is typed only as Any?.
     */
    override fun invoke(): Any? = CoroutineHelpers.DispatcherPool.defaultDispatcher()

    companion object {
        val instance: Function0<Any?> = DefaultProvider()
    }
}
