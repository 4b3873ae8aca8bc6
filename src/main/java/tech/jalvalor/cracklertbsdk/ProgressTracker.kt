package tech.jalvalor.cracklertbsdk

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import tech.jalvalor.cracklertbsdk.trackers.TrackerPixelInjector

/**
 * Fires an ad's OpenRTB native event trackers (event -> method -> urls) into its web view: the
 * impression ones (event 1) at once, then the viewable ones (2: half the view on screen, 3: all of
 * it) once the view has stayed so for a second. Polls every 200 ms until all have fired.
 */
class ProgressTracker(private val webView: WebView, private val trackers: Map<Int, Map<Int, List<String>>>) {
    val handler = Handler(Looper.getMainLooper())
    private val fired = HashSet<Int>()
    private val visibleSince = HashMap<Int, Long>()

    val trackingRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                fire(1)
                val now = System.currentTimeMillis()
                val share = visibleShare()
                for ((event, needed) in listOf(2 to 0.5, 3 to 1.0)) {
                    if (share >= needed) {
                        if (now - visibleSince.getOrPut(event) { now } >= 1000L) fire(event)
                    } else visibleSince.remove(event)
                }
                if (!fired.containsAll(listOf(1, 2, 3))) handler.postDelayed(this, 200L)
            } catch (_: Throwable) {}
        }
    }

    val progressRunnable: Runnable get() = trackingRunnable

    private fun fire(event: Int) {
        if (fired.add(event)) TrackerPixelInjector.injectTrackers(webView, event, trackers)
    }

    private fun visibleShare(): Double {
        val rect = Rect()
        if (!webView.isShown || webView.width <= 0 || webView.height <= 0 || !webView.getGlobalVisibleRect(rect)) return 0.0
        return rect.width().toDouble() * rect.height() / (webView.width.toDouble() * webView.height)
    }
}
