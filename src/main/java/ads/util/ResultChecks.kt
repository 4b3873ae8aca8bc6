package ads.util

import kotlin.coroutines.cancellation.CancellationException

/** Lets a cancellation through instead of keeping it as a failure. */
fun <T> Result<T>.checked(): Result<T> = onFailure { if (it is CancellationException) throw it }

fun <T> Result<T>.checkFailure(): Result<T> = checked()
