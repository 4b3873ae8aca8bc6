/*
 * Deletes the stored core JS file after resolving its path on the manager's IO dispatcher.
 */
package app.init

import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.withContext
import java.io.File

class CoreJsFileDeleter(private val manager: LocalFileChecker) {
    suspend operator fun invoke(): Boolean {
        val path = withContext(manager.ioDispatcher) { CoreJsPathResolver(manager)() }
        return try {
            File(path).delete()
        } catch (e: SecurityException) {
            DraraTixLog.e("Failed to delete core JS file", e)
            false
        }
    }
}
