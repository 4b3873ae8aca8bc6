/*
 * Creates a new SdkController for the distributor and initializes it, setting the owner's session
 * to the outcome. A ready controller or a held controller yields a successful result; a failure
 * clears the session and throws.
 */
package app.init

import android.content.Context
import com.draratix.android.sdk.core.InitResult
import com.draratix.android.sdk.exceptions.InitializationFailedException
import kotlinx.coroutines.CoroutineScope

class SetupDistributorLambda(
    private val owner: DraraTixImpl,
    private val context: Context,
    private val distributorId: String,
) : suspend (CoroutineScope) -> InitResult? {
    override suspend fun invoke(scope: CoroutineScope): InitResult? {
        val applicationContext = context.applicationContext
        // The session is assigned before initialize runs, so the owner already points at the new
        // controller while it initializes.
        owner.session = SdkController(applicationContext.applicationContext, distributorId)

        val applicationModule = owner.session ?: return null

        // ControllerReady keeps the same controller, DraraTixControllerHolder swaps in the
        // controller it carries, and Failure clears the session and throws
        // InitializationFailedException.
        return when (val initializeResult = applicationModule.initialize(null)) {
            is ControllerReady -> {
                owner.session = applicationModule;
                InitResult(true)
            }
            is Failure -> {
                owner.session = null
                throw InitializationFailedException()
            }
            is DraraTixControllerHolder -> {
                owner.session = initializeResult.draraTixController;
                InitResult(true)
            }
        }
    }
}
