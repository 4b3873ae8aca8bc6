/*
 * A suspending block that saves one message to the sending queue and ignores the scope it
 * receives.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

internal class SaveMessageCoroutine(
    private val store: SendingQueue,
    private val message: AdMessage,
) : suspend (CoroutineScope) -> Unit {
    public override suspend operator fun invoke(scope: CoroutineScope) {
        store.saveMessage(message)
    }
}
