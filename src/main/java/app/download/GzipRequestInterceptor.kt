/*
 * Gzip-compresses POST request bodies through GzipRequestBody and marks them with a
 * Content-Encoding: gzip header before passing them on.
 */
package app.download

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response

object GzipRequestInterceptor : Interceptor {

	@Throws(IOException::class)
	override fun intercept(chain: Interceptor.Chain): Response {
		var request = chain.request()
		// A request that already carries a Content-Encoding is sent unchanged, so this interceptor
		// never compresses a body twice.
		if (request.method == "POST" && request.body != null && request.header("Content-Encoding") == null) {
			val compressedRequest = request
					.newBuilder()
					.header("Content-Encoding", "gzip")
					.method(request.method, gzip(request.body!!))
					.build()
			request = compressedRequest
		}
		return chain.proceed(request)
	}

	private fun gzip(body: RequestBody): GzipRequestBody {
		return GzipRequestBody(body)
	}
}
