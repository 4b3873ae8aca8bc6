/*
 * Logs a message, then launches SendPowerStateLambda with the presenter's power save mode as the
 * coroutine scope. The cast to PowerSaveModeListener throws if the mode is some other type.
 */
package app.presentation

import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.launch
import powersave.PowerSaveModeListener
import powersave.SendPowerStateLambda

class PowerStateReporter(
    private val presenter: BaseViewController
) {
    fun run() {
        DraraTixLog.d("Reporting power state to webview")
        val mode = this.presenter.powerSaveMode
        val webView = this.presenter.webView
        val listener = mode as PowerSaveModeListener
        listener.launch(
            block = SendPowerStateLambda(listener, webView))
    }
}
