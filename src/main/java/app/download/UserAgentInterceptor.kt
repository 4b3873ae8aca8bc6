/*
 * Adds a User-Agent header from getUserAgent(context) to each request that lacks one, and leaves
 * requests that already set it untouched.
 */
package app.download

import ads.util.getUserAgent
import android.content.Context
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class UserAgentInterceptor(private val context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        val finalRequest =
            if (request.header(USER_AGENT_HEADER) != null) request else withUserAgent(request)

        return chain.proceed(finalRequest)
    }

    private fun withUserAgent(request: Request): Request {
        // set replaces any existing values of the header; this method is only reached when the
        // header is absent.
        val headers = request.headers
                .newBuilder()
                .set(USER_AGENT_HEADER, getUserAgent(context))
                .build();

        return request.newBuilder()
                .headers(headers)
                .build();
    }

    private companion object {
        const val USER_AGENT_HEADER = "User-Agent"
    }
}
