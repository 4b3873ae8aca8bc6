/*
 * A coroutine block that suspends for one second and then runs StopLoadingTask on the main
 * dispatcher, because web view calls must happen on the main thread.
 */
package app.presentation

import kotlinx.coroutines.CoroutineScope
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class DelayedDestroyTask (
    private val controller: SeltaNexPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        DraraTixLog.d("Delaying destroying webview for 1s")
        delay(1000L)

        val context = Dispatchers.Main
        val runnable = StopLoadingTask(this.controller)
        withContext(context) { runnable.run() }
    }
}
