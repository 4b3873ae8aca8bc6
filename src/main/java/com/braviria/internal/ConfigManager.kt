/*
 * Holds the config resolver, the sending queue and the prefs, and serves as a coroutine scope for
 * config work on the default dispatcher.
 */
package com.braviria.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class ConfigManager(
    internal val config: ConfigResolver,
    internal val restClient: SendingQueue,
    internal val storage: PrefsHolder,
) : CoroutineScope {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings or the scope
     * itself.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + CoroutineName("ConfigManager") + MainThreads.defaultDispatcher.value

    /**
     * A new subscriber gets the last event replayed, and up to five more are buffered beyond it.
     * The public events view is read-only.
     */
    internal val mutableEvents: MutableSharedFlow<Any> = MutableSharedFlow(
        replay = 1,
        extraBufferCapacity = 5,
    )
    val events = mutableEvents.asSharedFlow()
}
