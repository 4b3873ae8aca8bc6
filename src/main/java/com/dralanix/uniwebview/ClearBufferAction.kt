/*
 * Action that closes any open buffer on the core, then clears both the buffer and the pending
 * data.
 */
package com.dralanix.uniwebview

internal object ClearBufferAction : (UniWebViewCore) -> Unit {
    override fun invoke(core: UniWebViewCore) {
        core.buffer?.close()
        core.buffer = null
        core.pendingData = null
    }
}
