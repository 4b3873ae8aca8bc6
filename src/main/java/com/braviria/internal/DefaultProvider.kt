package com.braviria.internal

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class DefaultProvider : Function0<CoroutineDispatcher> {
    /**
     * Supplies the pool's default dispatcher; the result is typed only as Any?.
     */
    override fun invoke(): CoroutineDispatcher = Dispatchers.Default

    companion object {
        val instance: Function0<CoroutineDispatcher> = DefaultProvider()
    }
}
