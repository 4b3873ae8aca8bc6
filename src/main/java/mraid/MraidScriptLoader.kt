/*
 * Supplies the MRAID script file, using the stored copy if present and downloading it otherwise.
 * Either way, the caller's callback receives the storage config on success. A download failure is
 * reported as a coded exception.
 */
package mraid

import app.download.DownloadManager
import app.download.DownloadParams
import app.download.DownloadResult
import app.download.FileDownloadCallback
import com.opera.ads.storage.AdStorageProvider
import errors.CodedException
import java.io.File
import kotlin.Result
import okhttp3.Headers

object MraidScriptLoader {
    internal class MraidScriptCallback(
        private val callback: (Result<Any?>) -> Unit,
        private val pathProvider: AdStorageProvider,
        file: File,
    ) : FileDownloadCallback(file) {

        /**
         * At most one callback fires per result, because a Result is either a success or carries
         * an exception.
         */
        override fun onResult(index: Int, requestHeaders: Headers?, result: Result<Any?>) {
            if (result.isSuccess) callback.invoke(Result.success(pathProvider.getConfig()))
            // 9003: the MRAID script could not be downloaded
            if (result.exceptionOrNull() != null)
                callback.invoke(Result.failure(CodedException(9003)))
        }

    }

    fun load(pathProvider: AdStorageProvider, callback: (Result<Any?>) -> Unit) {
        // If a stored copy exists, the callback runs synchronously and no download starts.
        if (pathProvider.getConfig().exists2()) {
            callback(Result.success(pathProvider.getConfig()))
        } else {
            val file: File = pathProvider.getConfig().file
            DownloadManager.fetch(
                url = ads.util.AnalyticsUrl.route(MRAID_SCRIPT_URL),
                params = DownloadParams.DEFAULT,
                callback = MraidScriptCallback(callback, pathProvider, file),
            )
        }
    }

    private const val MRAID_SCRIPT_URL = "https://assets.example/a/js/mraid.js"
}
