/*
 * Action that copies its stored flag into the wide viewport setting of the core's web view.
 */
package com.dralanix.uniwebview

internal class SetWideViewPortAction(val useWideViewPort: Boolean) : (UniWebViewCore) -> Unit {
    override fun invoke(core: UniWebViewCore) {
        core.webView.let { it.settings.useWideViewPort = useWideViewPort }
    }
}
