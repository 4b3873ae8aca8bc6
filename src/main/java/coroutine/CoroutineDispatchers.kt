package coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the SDKs run their background work on.
 */
public object CoroutineDispatchers {
    /** For CPU work such as caches and bookkeeping. */
    public fun dispatcher(): CoroutineDispatcher = Dispatchers.Default

    /** For blocking work and polling. */
    public fun io(): CoroutineDispatcher = Dispatchers.IO
}
