/*
 * Downloads a URL into the file held by a FileDownloadCallback. fetch can first report an existing
 * file instead. Otherwise start claims the file in activeFiles, so only one download per file runs
 * at a time. tryUrl then walks the URLs from buildUrls, wrapping the callback in a
 * RetryingCallback that moves to the next URL on failure. All requests share one OkHttp
 * Dispatcher.
 */
package app.download

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.util.MainThread2
import android.net.Uri
import com.opera.ads.network.HttpClient
import java.io.File
import java.util.Collections
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher

internal object DownloadManager {

	/**
	 * Every request uses this dispatcher, so the caps of 20 running calls and 10 per host hold
	 * across all downloads together.
	 */
	private val dispatcher = Dispatcher()
	init {
		dispatcher.maxRequests = 20
		dispatcher.maxRequestsPerHost = 10
	}

	internal val activeFiles = Collections.synchronizedSet(mutableSetOf<File>())

	fun fetch(url: String, params: DownloadParams, fallbacks: Set<String>? = null, callback: FileDownloadCallback) {
		if (params.checkExisting) {
			// exists() runs in its own launch. Its outcome is handled in a second launch on
			// the main thread, which also starts the download.
			CoroutineScope(Dispatchers.IO).launch {
				val existsResult = runCatching { callback.file.exists() }
				withContext(Dispatchers.Main) {
					existsResult.onSuccess {
						if (it) {
							// An existing file is reported with code -1 and is never added to
							// activeFiles, so nothing needs releasing.
							callback.onResult(-1, null, Result.success(DownloadResult.ALREADY_DOWNLOADED))
							return@withContext
						}
						this@DownloadManager.start(url, params, fallbacks, callback)
					}
					existsResult.onFailure {
						callback.onResult(0, null, Result.failure(it))
					}
				}
			}
		} else {
			this@DownloadManager.start(url, params, fallbacks, callback)
		}
	}

	private fun start(url: String, params: DownloadParams, fallbacks: Set<String>?, callback: FileDownloadCallback) {
		val targetFile = callback.file
		// A file already in activeFiles gets no second download; its caller is told through
		// ReportInProgress instead.
		if (!activeFiles.add(targetFile)) {
			MainThread2.postWithOptionalDelay(ReportInProgress(callback, targetFile))
			return
		}
		tryUrl(buildUrls(url, fallbacks), 0, params, callback)
	}

	// The primary URL first, then the same URL on each other fallback host.
	private fun buildUrls(primaryUrl: String, fallbacks: Set<String>?): List<String> {
		val urls = mutableListOf(primaryUrl)
		if (fallbacks.isNullOrEmpty()) {
			return urls
		}
		val primaryAuthority = authorityOf(primaryUrl)
		if (primaryAuthority.isNullOrBlank()) {
			return urls
		}
		fallbacks.forEach { authority ->
			if (!authority.equals(primaryAuthority, ignoreCase = true)) {
				withAuthority(primaryUrl, authority)?.let(urls::add)
			}
		}
		return urls
	}

	internal fun tryUrl(urls: List<String>, index: Int, params: DownloadParams, callback: FileDownloadCallback) {
		val url = urls[index]
		requestFile(url, params, RetryingCallback(index, urls, callback, params, callback.file))
	}

	private fun requestFile(url: String, params: DownloadParams, callback: FileDownloadCallback) {
		HttpClient
				.enqueue(
						url = url,
						requestConfigurator = { get() },
						clientConfigurator = {
							dispatcher(dispatcher)
							if (!params.useCache) {
								// Turns off OkHttp's response cache for this call unless
								// params.useCache is set.
								cache(null)
							}
							callTimeout(params.timeoutMillis, TimeUnit.MILLISECONDS)
						},
						callback = callback
				)
	}

	private fun authorityOf(url: String): String? {
		return try {
			Uri.parse(url).authority
		} catch (_: Exception) {
			null
		}
	}

	private fun withAuthority(url: String, authority: String): String? {
		return try {
			Uri.parse(url).buildUpon().authority(authority).build().toString()
		} catch (_: Exception) {
			null
		}
	}
}
