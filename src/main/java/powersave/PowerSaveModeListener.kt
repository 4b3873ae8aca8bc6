package powersave

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.draratix.android.sdk.powersavemode.PowerSaveMode
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.WebViewContainer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import webviewevents.dispatchEvent

class PowerSaveModeListener(
    val context: Context,
    private val powerManager: PowerManager,
    scope: CoroutineScope
) : BroadcastReceiver(), PowerSaveMode,
    CoroutineScope {

    /**
     * Whether this module is enabled
     */
    var enabled : Boolean = false

    /**
     * Resolves to the named scope below, so every launch here carries the CoroutineName.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Declared before the init block, so launches in init already see the named scope.
     */
    private val scope = scope + CoroutineName("DefaultPowerSaveModeListener")

    /**
     * The Webview to send the hyprDevicePowerState event to
     */
    var webview: WebViewContainer? = null

    /**
     * The current state of the device power save mode
     */
    var powerSaveMode: Boolean = false

    /**
     * Intent Filter to register for power save mode changed message
     */
    private val filter = IntentFilter().apply {
        addAction("android.os.action.POWER_SAVE_MODE_CHANGED")
    }

    /**
     * Initialize with the current powermanager state and register for notifications
     */
    init {
        launch {
            powerSaveMode = powerManager.isPowerSaveMode
            DraraTixLog.d("isPowerSaveMode set to $powerSaveMode")
        }
        // Registration runs at once, while the launch above may run later, so powerSaveMode can
        // read false until it does.
        register()
    }

    /**
     * (Re)-Register receiver
     */
    fun register() {
        DraraTixLog.d("Enabling PowerSaveModeListener $this")
        enabled = true

        // An IllegalArgumentException from registration is only logged, so calling register()
        // again does not throw.
        try {
            context.registerReceiver(this, filter)
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Receiver $this is already registered!")
        }
    }

    /**
     * Receives power mode change events and sends JS events to hyprDevicePowerState.
     * These events are sent on low power mode started and low power mode finished.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        DraraTixLog.d("android.os.action.POWER_SAVE_MODE_CHANGED event received")

        launch {
            powerSaveMode = powerManager.isPowerSaveMode
            DraraTixLog.d("isPowerSaveMode set to $powerSaveMode")

            // Nothing is sent while no webview is set; the captured webview is used for the whole
            // send.
            webview?.let { w ->
                this@PowerSaveModeListener.launch {
                    // Checked when the inner coroutine runs, not when the broadcast arrives.
                    if (enabled) {
                        DraraTixLog.d("sending hyprDevicePowerState event...")
                        webview = w
                        val powerState = if (powerSaveMode) {
                            "low_power_mode_on"
                        } else {
                            "low_power_mode_off"
                        }

                        withContext(Dispatchers.IO) { w.dispatchEvent("hyprDevicePowerState",
                            powerState) }
                    }
                }
            }
        }
    }

    /**
     * Clearing the webview makes later broadcasts only update powerSaveMode.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun removeWebview() {
        webview = null
    }

}
