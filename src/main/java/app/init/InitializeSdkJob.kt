/*
 * Runs one SDK initialization attempt, turns any exception into a failed result, counts
 * consecutive failures on the initializer and reports the outcome to the listener.
 */
package app.init

import android.content.Context
import com.draratix.android.sdk.core.DraraTixIf
import com.draratix.android.sdk.core.InitResult
import com.draratix.android.sdk.utility.DraraTixLog

class InitializeSdkJob(
    private val initializer: DraraTixImpl,
    private val context: Context,
    private val appId: String,
    private val listener: DraraTixIf.DraraTixInitializationListener
) {
    suspend operator fun invoke() {
        val result = try {
            initializer.setupAndInitialize(context, appId)
        } catch (e: Exception) {
            DraraTixLog.i("DraraTix Initialization Failed recently, please wait before trying again.")
            InitResult(
                false,
                "DraraTix Initialization Failed recently, please wait before trying again."
            )
        }
        // Example: two failed attempts in a row leave pendingCount at 2, and the next success
        // resets it to 0.
        initializer.pendingCount = if (!result.isSuccess) initializer.pendingCount + 1 else 0
        listener.onInitialized(result)
    }
}
