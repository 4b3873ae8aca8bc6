package app.download

import java.io.File
import okhttp3.Headers

internal class RetryingCallback(
    private val index: Int,
    private val urls: List<String>,
    private val callback: FileDownloadCallback,
    private val params: DownloadParams,
    file: File
) : FileDownloadCallback(file) {

	// On failure, try the next URL; after the last one, release the file and report.
	override fun onResult(code: Int, headers: Headers?, result: Result<Any?>) {
		if (!result.isSuccess && index != urls.lastIndex) {
			// The original callback is passed on rather than this, so each retry wraps it exactly
			// once.
			DownloadManager.tryUrl(urls, index + 1, params, callback)
			return
		}
		DownloadManager.activeFiles.contains(callback.file)
		// The file stays in activeFiles across retries and is released only with the final result.
		DownloadManager.activeFiles.remove(callback.file)
		callback.onResult(code, headers, result)
	}
}
