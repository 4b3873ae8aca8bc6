// SuspendLambda is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package tech.jalvalor.core_sdk.core

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * The class has arity 2 to match the Function2 it implements, which takes a CoroutineScope
 * receiver plus the continuation.
 */
class AdvertisingIdLambda(@JvmField val context: Context, completion: Continuation<Any?>?) : SuspendLambda(2,
    completion
), Function2<CoroutineScope, Continuation<Any?>, Any?> {

/**
 * Each start builds a fresh instance that copies only the context, so separate runs never share
 * state.
 */
override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
    return AdvertisingIdLambda(context, completion as Continuation<Any?>)
}

override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? {
    // Runs the body at once on a new instance with a success Unit result. The body never suspends,
    // so the string comes back directly.
    return (AdvertisingIdLambda((context), (completion)).invokeSuspend(Result.success(Unit)))
}

// Returns the advertising id, or an empty string when it is unavailable.
override fun invokeSuspend(result: Result<Any?>): Any? {
    val runCatching: String?
    try {
        // This lookup blocks the calling thread. The Throwable catch turns any exception or error
        // it raises into the empty string.
        val runCatching1 = AdvertisingIdClient.getAdvertisingIdInfo(context).id
        // A null id also becomes the empty string, so a non-null String is always returned.
        runCatching = runCatching1 ?: ""
    } catch (e: Throwable) { runCatching = "" }
    return runCatching
}
}
