@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine

import coroutine.util.invokeAndAwait
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.ScopeCoroutine

public object CompletableJobs {

    /**
     * Creates a completable job.
     *
     * @param parent an optional parent job.
     */
    @JvmStatic
    public fun createCompletableJob(parent: Job? = null): CompletableJob = Job(parent)

    /**
     * Runs [block] in a new scope coroutine, started undispatched,
     * and returns the result of the [block].
     */
    public suspend fun <R> coroutineScope(block: suspend CoroutineScope.() -> R): R {
        // The block starts on the calling thread without dispatch. If it finishes without
        // suspending, its value is returned at once; otherwise the caller suspends on uCont.
        return suspendCoroutineUninterceptedOrReturn { uCont ->
            val coroutine = ScopeCoroutine(uCont.context, uCont)
            coroutine.invokeAndAwait(coroutine, block)
        }
    }
}
