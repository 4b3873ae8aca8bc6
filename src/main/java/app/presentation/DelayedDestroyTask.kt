package app.presentation

import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class DelayedDestroyTask (
    private val controller: SeltaNexPresenter
) {
    /**
     * WebView methods must run on the main thread, so the stop runs there after the one-second
     * wait.
     */
    suspend fun run() {
        DraraTixLog.d("Delaying destroying webview for 1s")
        delay(1000L)

        val context = Dispatchers.Main
        val runnable = StopLoadingTask(this.controller)
        withContext(context) { runnable.run() }
    }
}
