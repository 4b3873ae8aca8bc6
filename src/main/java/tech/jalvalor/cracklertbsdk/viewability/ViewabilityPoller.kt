/*
 * Posts a check task for a WebView to the main-thread handler, keeping that handler and the
 * polling flags in fields the task can reach through its poller reference.
 */
package tech.jalvalor.cracklertbsdk.viewability

import android.os.Handler
import android.os.Looper
import android.webkit.WebView

class ViewabilityPoller(
    val webView: WebView,
    val listener: ViewabilityListener,
    val intervalMillis: Long,
) {

    var polling = false
    var done = false
    var lastCheckedAt = -1L
    var handler : Handler? = null

    fun start() {
        try {
            // Calls to start after the first do nothing, so only one handler posts the task.
            if (!polling) {
                val handler = Handler(Looper.getMainLooper())
                this.handler = handler

                polling = true
                handler.post(pollTask)
            }
        } catch (_: Throwable) {}
    }

    /**
     * Created once per poller and passed this poller, so every post reuses the same task.
     */
    val pollTask = ViewabilityCheckTask(this);
}
