package threadcontext

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * Base CoroutineContext element for Kotlin coroutines that is also a ThreadContextElement.
 */
abstract class ThreadContextBase protected constructor() :
    AbstractCoroutineContextElement(Key),
    ThreadContextElement<Unit?> {
    /**
     * This one key is shared by all subclasses, so a context holds at most one ThreadContextBase.
     * A later one replaces the earlier.
     */
    companion object Key : CoroutineContext.Key<ThreadContextBase>
}
