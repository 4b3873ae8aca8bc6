/*
 * Resumes a DispatchedTask in one of three ways. dispatch first tries to hand the task to the
 * delegate's dispatcher. When that dispatcher says no dispatch is needed, the task runs on the
 * current thread's event loop. Undispatched modes and cancellability mismatches resume the
 * delegate directly. Both in-place paths share resumeUnconfined, which turns the task's stored
 * state into a Result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine

import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlin.coroutines.Continuation
import kotlin.Result
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.MODE_CANCELLABLE
import kotlinx.coroutines.MODE_CANCELLABLE_REUSABLE
import kotlinx.coroutines.MODE_UNDISPATCHED
import kotlinx.coroutines.ThreadLocalEventLoop
import kotlinx.coroutines.updateUndispatchedCompletion

internal object ResumeDispatcher {
    /**
     * Example: mode MODE_CANCELLABLE with task.resumeMode MODE_CANCELLABLE_REUSABLE are both
     * cancellable, so a DispatchedContinuation delegate takes the direct path.
     */
    internal fun <T> dispatch(task: DispatchedTask<T>, mode: Int) {
        val delegate = task.delegate
        // MODE_UNDISPATCHED resumes without dispatching
        val undispatched = mode == MODE_UNDISPATCHED
        // Direct dispatch needs a DispatchedContinuation whose mode agrees with the task's mode on
        // cancellability. MODE_UNDISPATCHED or any mismatch resumes in place.
        if (!undispatched && delegate is DispatchedContinuation<*> && mode.isCancellableMode == task.resumeMode.isCancellableMode) {
            // dispatch directly using this instance's Runnable implementation
            val dispatcher = delegate.dispatcher
            val context = delegate.context
            // When no dispatch is needed, the task runs on this thread instead of being posted.
            if (dispatcher.isDispatchNeeded(context)) {
                dispatcher.dispatch(context, task)
            }
            else {
                resumeInEventLoop(task)
            }
        }
        else {
            resumeUnconfined(task, delegate, undispatched)
        }
    }

    /**
     * MODE_CANCELLABLE and MODE_CANCELLABLE_REUSABLE are cancellable, and only the latter is also
     * reusable.
     */
    internal val Int.isCancellableMode: Boolean get() = this == MODE_CANCELLABLE || this == MODE_CANCELLABLE_REUSABLE

    @Suppress("NOTHING_TO_INLINE")
    internal inline fun Int.isReusableMode(): Boolean = this == MODE_CANCELLABLE_REUSABLE

    private fun <T> resumeUnconfined(
        task: DispatchedTask<T>,
        delegate: Continuation<T>,
        undispatched: Boolean
    ) {
        // The state is taken once, then split into a failure if it holds an exception and a
        // success otherwise.
        val state = task.takeState()
        val exception = task.getExceptionalResult(state)
        val result: Result<T> = if (exception != null) Result.failure(exception)
        else Result.success(task.getSuccessfulResult(state))
        when {
            undispatched -> {
                // The undispatched path resumes the inner continuation, not the wrapper, so no
                // dispatch happens.
                val dispatched = delegate as DispatchedContinuation<T>
                val continuation = dispatched.continuation
                val countOrElement = dispatched.countOrElement
                val context = continuation.context
                // run the continuation with its own thread context installed
                val oldValue = updateThreadContext(context, countOrElement)
                // A completion is only tracked when thread elements were actually installed.
                val completion = if (oldValue !== NO_THREAD_ELEMENTS) {
                    continuation.updateUndispatchedCompletion(context, oldValue)
                } else {
                    null
                }
                try {
                    dispatched.continuation.resumeWith(result)
                } finally {
                    // The old thread context is restored unless the undispatched completion still
                    // owns it.
                    if (completion == null || completion.clearThreadContext()) {
                        restoreThreadContext(context, oldValue)
                    }
                }
            }
            else -> delegate.resumeWith(result)
        }
    }

    private fun <T> resumeInEventLoop(task: DispatchedTask<T>) {
        val eventLoop = ThreadLocalEventLoop.eventLoop
        when {
            // If an unconfined loop is already running here, the task is queued rather than
            // resumed in a nested call.
            eventLoop.isUnconfinedLoopActive -> eventLoop.dispatchUnconfined(task)
            else -> {
                // Marking the loop as in use lets tasks resumed inside be queued on it and drained
                // below.
                eventLoop.incrementUseCount(true)
                try {
                    resumeUnconfined(task, task.delegate, undispatched = true)
                    // drain the tasks queued while resuming
                    while (eventLoop.processUnconfinedEvent()) {
                    }
                } catch (e: Throwable) {
                    // Any throwable from the resume or the drain is reported through the task, and
                    // the use count is still released.
                    task.handleFatalException(e)
                } finally {
                    eventLoop.decrementUseCount(true)
                }
            }
        }
    }
}
