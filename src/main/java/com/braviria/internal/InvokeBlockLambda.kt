package com.braviria.internal

/**
 * Lets a non-suspending block be invoked from coroutine code with invoke syntax.
 */
internal class InvokeBlockLambda(private val block: () -> Unit) {
    suspend operator fun invoke() {
        block.invoke()
    }
}
