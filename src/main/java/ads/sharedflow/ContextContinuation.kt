/*
 * Continuation that resumes its delegate unchanged but reports a different coroutine context. It
 * links into the debug frame chain through the delegate when the delegate is a stack frame.
 */
package ads.sharedflow

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Continuation that forwards results to [delegate] but reports the given [context].
 */
internal class ContextContinuation(
    private val delegate: Continuation<Any>,
    override val context: CoroutineContext
) : Continuation<Any>, CoroutineStackFrame {
    override fun resumeWith(result: Result<Any>) {
        delegate.resumeWith(result)
    }

    override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame

    /**
     * Returns null, so this wrapper adds no stack trace element of its own.
     */
    override fun getStackTraceElement(): StackTraceElement? = null
}
