/*
 * Stores the distributor ID in the app's private internal preferences file.
 */
package app.init

import android.content.Context
import androidx.core.content.edit

class DistributorIdPersister(
    private val controller: SdkController,
    private val distributorId: String
) {
    suspend operator fun invoke() {
        val prefs = controller.dependencies.getApplicationContext().getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE)
        // By default edit calls apply, so the write reaches disk asynchronously.
        prefs.edit {
            putString("distributor_id", distributorId)
        }
    }
}
