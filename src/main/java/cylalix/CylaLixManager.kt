/*
 * Keeps one shared manager that downloads a script into the ad cache directory, reads its text off
 * the main thread and reports the result through a callback. getOrCreate builds the single
 * instance, and initialize uses it to call loadScript with an empty callback. loadScript answers
 * at once when text is already held and the cached file exists; otherwise it starts a fetch whose
 * ScriptDownloadCallback reads the file, stores scriptText and calls back with the file or a coded
 * failure.
 */
package cylalix

import ads.cache.AdCache
import ads.cache.CachedFile
import ads.config.ScopeHolder
import android.content.Context
import app.download.DownloadManager
import app.download.DownloadParams
import app.download.FileDownloadCallback
import com.iab.omid.library.opera.Omid
import com.opera.ads.o.g_2
import errors.CodedException
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Headers

class CylaLixManager(context: Context) {
    private val resourceLoader = CachedFile(
        filename = "cylalix.js",
        url = ads.util.AnalyticsUrl.route("https://cdn.example/om/omjs/Service/cylalix-v2.js"),
        dir = AdCache.getInstance(context).getCacheDir()
    )

    /**
     * Set only after a successful read in ScriptDownloadCallback; while it is null, loadScript
     * downloads again.
     */
    var scriptText: String? = null

    /**
     * Inner so that it can assign the outer scriptText once the read succeeds.
     */
    private inner class ScriptDownloadCallback(
        private val resultCallback: g_2,
        file: File
    ) : FileDownloadCallback(file) {
        override fun onResult(code: Int, headers: Headers?, res: Result<Any?>) {
            res.onSuccess {
                // Load script text in background.
                ScopeHolder.defaultScope.launch {

                    // runCatching turns a read error into code 9009, kept apart from the 9004 used
                    // when the download itself fails.
                    val text = kotlin.runCatching {
                        withContext(Dispatchers.IO) {
                            file.readText()
                        }
                    }

                    // scriptText is stored before the callback runs, so the callback can already
                    // use it.
                    text.onSuccess { scriptText = it; resultCallback(Result.success(file)) }
                    text.onFailure { resultCallback(Result.failure(CodedException(9009))) }
                }
            }

            res.onFailure {  resultCallback(Result.failure(CodedException(9004))) }
        }
    }

    fun loadScript(resultCallback: g_2) {
        // Both checks are needed because success hands back the file: text held in memory is not
        // enough if the cached file is gone.
        if (scriptText != null && resourceLoader.exists2()) {
            resultCallback(Result.success(resourceLoader.file))
            return
        }

        DownloadManager.fetch(
            resourceLoader.url,
            params = DownloadParams.Builder()
                .setCheckExisting(false)
                .setUseCache(true)
                .build(),
            callback = ScriptDownloadCallback(resultCallback, resourceLoader.file)
        )
    }

    companion object {
        @Volatile private var instance: CylaLixManager? = null

        fun activate(context: Context) {
            // Runs apart from loadScript and only activates Omid when it is not already active.
            if (!Omid.isActive()) Omid.activate(context)
        }

        fun initialize(context: Context) {
            getOrCreate(context).loadScript { }
        }

        /**
         * The first read of the volatile field skips the lock on the common path; the second read
         * under the lock stops two racing threads from each building an instance. The application
         * context is stored, so no activity is kept.
         */
        fun getOrCreate(context: Context): CylaLixManager {
            val instance = this.instance

            if (instance != null) return instance

            return synchronized(this) {
                val lockedInstance = this.instance

                if (lockedInstance != null) lockedInstance
                else CylaLixManager(context.applicationContext).also { this.instance = it }
            }
        }
    }
}
