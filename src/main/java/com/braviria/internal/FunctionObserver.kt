package com.braviria.internal

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(function: Function1<T, Unit>) : Observer<T>, FunctionAdapter {
    private val delegate: Function1<T, Unit> = function

    /**
     * Equality and hashing follow the wrapped function, so two wrappers of one function match.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && delegate == other.functionDelegate
    }

    override val functionDelegate: Function<*>
        get() = delegate

    /**
     * Must stay consistent with equals, so it hashes the same delegate.
     */
    override fun hashCode(): Int {
        return delegate.hashCode()
    }

    override fun onChanged(value: T) {
        delegate.invoke(value)
    }
}
