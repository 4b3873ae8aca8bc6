/*
 * A two-argument suspending block that takes an ActionHost receiver and, when run, calls
 * handle(CacheKeys.RESUME) on it, then completes with Unit.
 */
package tech.jalvalor.core_sdk.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class ResumeTask(completion: Continuation<Any?>) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    internal var receiver: Any? = null
    override fun create(receiver: Any?, completion: Continuation<*>): Continuation<Unit> = ResumeTask(completion as Continuation<Any?>).also { it.receiver = receiver }
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val task = ResumeTask(p2 as Continuation<Any?>)
        task.receiver = p1 as ActionHost
        return task.invokeSuspend(Result.success(Unit))
    }
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // getOrThrow rethrows any failure passed in, so handle is not called in that case.
        result.getOrThrow()
        (receiver as ActionHost).handle(CacheKeys.RESUME)
        return Unit
    }
}
