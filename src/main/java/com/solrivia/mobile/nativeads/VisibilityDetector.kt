/*
 * Polls a weakly held container's visibility on a background coroutine and reports each result to
 * a callback. Assigning the callback starts one lazy loop on Dispatchers.IO that waits 250 ms
 * between checks, so the callback runs off the main thread. The loop ends quietly once the
 * callback is cleared or the job stops. After the container is collected, it reports one more
 * time. Calling destroy cancels the job and clears the callback.
 */
package com.solrivia.mobile.nativeads

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class VisibilityDetector<T : Any>(container: T) {
    internal val viewReference: WeakReferenceWrapper<T> = WeakReferenceWrapper(container)
    private var job: Job? = null

    /**
     * This flag is never reset, so a detector starts at most one polling loop, even after destroy.
     */
    private var scheduled = false
    abstract suspend fun isVisible(): Boolean

    var onVisibilityChanged: ((Boolean) -> Unit)? = null
        set(value) {
            field = value
            // This runs on every assignment, including the null that destroy sets; the scheduled
            // flag makes later calls do nothing.
            scheduleVisibilityCheck()
        }

    private fun scheduleVisibilityCheck() {
        if (scheduled) return
        scheduled = true
        // Started only once assigned: the loop below stops at once while job is still null.
        this.job = CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) {
            // Re-check visibility every throttle period while the view, the callback and the job are alive;
            // once the view is gone, report one last time.
            loop@ while (true) {
                val localContainer = viewReference.get()
                if (localContainer != null && onVisibilityChanged != null) {
                    val job = job
                    if (job == null || !job.isActive)
                        return@launch
                } else {
                    return@launch
                }
                delay(VISIBILITY_THROTTLE_MILLIS)
                if (viewReference.get() == null)
                    break@loop
                visibilityCheck()
            }
            visibilityCheck()
        }
        job?.start()
    }

    private suspend fun visibilityCheck() {
        // The callback is read once so a concurrent clear cannot null it between the check and the
        // call.
        val callback = onVisibilityChanged
        if (callback != null) {
            callback.invoke(isVisible())
        }
    }

    fun destroy() {
        job?.apply {
            if(isActive) {
                cancel()
                job = null
            }
        }
        onVisibilityChanged = null
    }

    abstract class Builder<T : Any> {
        abstract fun build(container: T): VisibilityDetector<T>
    }

    companion object {
        const val NATIVE_AD_VISIBLE_PERIOD_MILLIS = 1000
        const val MIN_PERCENTAGE_VIEWED = 50
        const val VISIBILITY_THROTTLE_MILLIS = 250L
    }
}
