/*
 * Action that raises the core's container view above its sibling views.
 */
package com.dralanix.uniwebview

internal object BringToFrontAction : (UniWebViewCore) -> Unit {
    override fun invoke(core: UniWebViewCore) {
        core.container.bringToFront()
    }
}
