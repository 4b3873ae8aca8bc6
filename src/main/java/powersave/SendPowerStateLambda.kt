package powersave

import com.draratix.android.sdk.webview.WebViewContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import webviewevents.dispatchEvent

/** Makes the web view the one that hears power-state changes, and tells it the state now. */
class SendPowerStateLambda(
    private val listener: PowerSaveModeListener,
    private val webView: WebViewContainer
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        listener.webview = webView
        val powerState = if (listener.powerSaveMode) "low_power_mode_on" else "low_power_mode_off"
        withContext(Dispatchers.IO) { webView.dispatchEvent("hyprDevicePowerState", powerState) }
    }
}
