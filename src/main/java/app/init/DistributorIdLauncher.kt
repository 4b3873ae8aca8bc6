/*
 * Fetches the distributor ID from the controller's dependencies, then has DistributorIdPersister
 * store it, run through CoroutineLauncher with the IO dispatcher.
 */
package app.init

import coroutine.CoroutineLauncher
import coroutine.DispatcherProvider

class DistributorIdLauncher(private val controller: SdkController) {
    suspend operator fun invoke() {
        val distributorId = controller.dependencies.getDistributorId()
        CoroutineLauncher.runInContext(DispatcherProvider.io()) {
            DistributorIdPersister(controller, distributorId)()
        }
    }
}
