/*
 * Action that makes the core visible by calling setVisible with true.
 */
package com.dralanix.uniwebview

internal object SetVisibleAction : (UniWebViewCore) -> Unit {
    override fun invoke(core: UniWebViewCore) {
        core.setVisible(true)
    }
}
