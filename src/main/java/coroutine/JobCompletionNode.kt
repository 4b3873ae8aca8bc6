/*
 * Base for completion nodes attached to a JobSupport: each node reports itself active with no node
 * list, removes itself from its job on dispose, and prints itself with its job's address.
 */
package coroutine

import internals.JobNodeBase
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Incomplete
import kotlinx.coroutines.InternalCompletionHandler
import kotlinx.coroutines.JobSupport

internal abstract class JobCompletionNode : JobNodeBase(), InternalCompletionHandler, DisposableHandle, Incomplete {
    /**
     * Must be set before dispose or toString runs, or the lateinit access throws.
     */
    lateinit var job: JobSupport

    override val isActive: Boolean
        get() = true
    override val list: NodeList?
        get() = null
    override fun dispose() =
        job.removeNode(this)

    override fun toString(): String =
        "${PauseTask.simpleName(this)}@${PauseTask.hexAddress(this)}[job@${PauseTask.hexAddress(job)}]"
}
