package app.webclient

import com.draratix.android.sdk.webview.i_2

internal class EvaluateScriptAction( private val controller: WebViewController, private val script: String ) {
    fun execute() {
        // Skipped without a container, and no d_2 cast is made here.
        controller.webViewContainer?.let { i_2.a(it, script) }
    }
}
