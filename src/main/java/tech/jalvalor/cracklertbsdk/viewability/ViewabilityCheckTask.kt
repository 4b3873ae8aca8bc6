package tech.jalvalor.cracklertbsdk.viewability

import android.graphics.Rect
import android.os.SystemClock

/**
 * One poll of [ViewabilityPoller]: the web view counts as viewable while it is shown with at least
 * half of its area on screen; once it has stayed so for one second the listener is told and polling
 * stops, else the task runs again after the poller's interval.
 */
class ViewabilityCheckTask(private val poller: ViewabilityPoller) : Runnable {
    override fun run() {
        try {
            if (poller.done) return
            val now = SystemClock.uptimeMillis()
            if (isViewable()) {
                if (poller.lastCheckedAt < 0) poller.lastCheckedAt = now
                if (now - poller.lastCheckedAt >= 1000L) {
                    poller.done = true
                    poller.polling = false
                    poller.listener.onViewabilityGenerated()
                    return
                }
            } else {
                poller.lastCheckedAt = -1L
            }
            poller.handler?.postDelayed(this, poller.intervalMillis)
        } catch (_: Throwable) {}
    }

    private fun isViewable(): Boolean {
        val view = poller.webView
        if (!view.isShown || view.width <= 0 || view.height <= 0) return false
        val visible = Rect()
        if (!view.getGlobalVisibleRect(visible)) return false
        return visible.width().toLong() * visible.height() * 2 >= view.width.toLong() * view.height
    }
}
