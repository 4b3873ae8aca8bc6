/*
 * Action that passes its stored flag to the core's web view, which sets whether links open in an
 * external browser.
 */
package com.dralanix.uniwebview

internal class OpenLinksExternallyAction(val openLinksExternally: Boolean) : (UniWebViewCore) -> Unit {
    override fun invoke(core: UniWebViewCore) {
        core.webView.setOpenLinksInExternalBrowser(openLinksExternally)
    }
}
