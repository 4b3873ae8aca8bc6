package app.init

import android.content.Context
import androidx.core.content.edit
import kotlinx.coroutines.withContext

class SdkBuildVersionMigrator(private val manager: LocalFileChecker) {
    suspend operator fun invoke() {
        val prefs = manager.applicationContext.getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE)
        // A missing key reads as 0, so a first install also takes the delete path.
        val savedVersion = prefs.getInt("sdk_build_version", 0)
        // A stored core JS file from another SDK build is deleted before the new build number is saved
        if (savedVersion != 451) {
            withContext(manager.ioDispatcher) {
                CoreJsFileDeleter(manager)()
            }
            // Saved even when deletion returned false, so deletion isn't retried.
            prefs.edit {
                putInt("sdk_build_version", 451)
            }
        }
    }
}
