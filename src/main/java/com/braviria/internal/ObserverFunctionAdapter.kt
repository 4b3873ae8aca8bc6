/*
 * Adapts a one-argument function to a LiveData Observer, which calls the function with each
 * changed value. Equality and hashCode go by the wrapped function. So two adapters around the same
 * function instance compare equal, while a non-adapter observer never does.
 */
package com.braviria.internal

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionAdapter(
    private val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?) = if (other is Observer<*> && other is FunctionAdapter)
        function == other.functionDelegate else false

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode() = function.hashCode()
}
