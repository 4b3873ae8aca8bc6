package app.download

import X3.D_2
import ads.util.MainThread2
import android.net.Uri
import com.opera.ads.network.HttpClient
import coroutine.CoroutineLauncher
import java.io.File
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.h_2
import okhttp3.Dispatcher
import okhttp3.Request

internal object DownloadManager {

	/**
	 * One dispatcher shared by every request this object makes.
	 */
	private val dispatcher = Dispatcher()
	init {
		dispatcher.j(20)
		dispatcher.k(10)
	}

	internal val activeFiles = Collections.synchronizedSet(mutableSetOf<File>())

	fun fetch(url: String, params: DownloadParams, fallbacks: Set<String>? = null, callback: FileDownloadCallback) {
		if (params.checkExisting) {
			// exists() runs in its own launch. Its outcome is handled in a second launch on
			// D_2.c(), which also starts the download.
			CoroutineLauncher.d(h_2.a(D_2.b())) {
				val existsResult = runCatching { callback.file.exists() }
				CoroutineLauncher.g(D_2.c()) {
					existsResult.onSuccess {
						if (it) {
							// Code -1 means no request was made.
							callback.onResult(-1, null, Result.success(AdActivityParams.ALREADY_DOWNLOADED))
							return@g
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
		// One download per File at a time. A second caller gets ReportInProgress posted instead of
		// a parallel write.
		if (!activeFiles.add(targetFile)) {
			MainThread2.postDelayedToMain(ReportInProgress(callback, targetFile))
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
		// An unparseable or hostless primary URL means no fallbacks are added.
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
		// index must lie within urls. RetryingCallback moves it forward by one per failure.
		val url = urls[index]
		requestFile(url, params, RetryingCallback(index, urls, callback, params, callback.file))
	}

	private fun requestFile(url: String, params: DownloadParams, callback: FileDownloadCallback) {
		HttpClient.instance
				.enqueue(
						url = url,
						method = { it: Request.Builder -> it.d() },
						requestOptions = {
							it.dispatcher(dispatcher)
							if (!params.useCache) {
								it.d(null)
							}
							it.e(params.timeoutMillis, TimeUnit.MILLISECONDS)
						},
						listener = callback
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
