/*
 * Wraps a plain block so it can be called as a suspend function.
 */
package com.braviria.internal

internal class InvokeActionLambda(
    private val block: () -> Unit,
) {
    suspend operator fun invoke() {
        block.invoke()
    }
}
