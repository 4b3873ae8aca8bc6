/*
 * Coroutine scope that borrows its context from the supplied scope and holds the current
 * OmSessionManager. Unbinding finishes that manager's session and drops it.
 */
package measurement

import ads.network.NetworkController
import com.iab.omid.library.jungroup.adsession.Partner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class MeasurementScope(
    val omPartner: Partner,
    networkController: NetworkController,
    val coroutineScope: CoroutineScope,
    ioDispatcher: CoroutineDispatcher,
) : CoroutineScope {

    /**
     * Read through a getter, so it always reflects the wrapped scope's current context.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    var contract: OmSessionManager? = null

    /** The ad's Activity is gone: its measurement session ends. */
    fun unbindAdActivity(presenter: Any) {
        contract?.omSession?.finish()
        contract = null
    }
}
