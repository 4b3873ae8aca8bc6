package tech.jalvalor.cracklertbsdk.network

import androidx.annotation.Keep

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import tech.jalvalor.cracklertbsdk.core.domain.encryptor.Decrypter
import tech.jalvalor.cracklertbsdk.core.domain.encryptor.Encrypter

/**
 * Provides HTTP request capabilities with optional encryption/decryption
 * and result marshalling via [DataState].
 *
 * Delegates the actual request execution to [NetworkRequestLooper], while this
 * object handles threading and the parameter defaults for the public API surface.
 */
object ApiClient {
    /**
     * Executes an HTTP request on the IO dispatcher and returns a wrapped result.
     *
     * @param fullUrl     Fully-qualified URL.
     * @param method      HTTP verb (e.g. `"GET"`, `"POST"`).
     * @param headers     Optional map of HTTP header name→value pairs.
     * @param queryParams Optional map of URL query parameter key → value pairs.
     * @param body        Optional request body.
     * @param encrypter   Optional encrypter for the request.
     * @param decrypter   Optional decrypter for the response.
     * @return            The result of the request wrapped in [DataState].
     */
    @Keep
    suspend fun request(
        fullUrl: String,
        method: String,
        headers: Map<String, String>? = null,
        queryParams: Map<String, String>? = null,
        body: Any? = null,
        encrypter: Encrypter? = null,
        decrypter: Decrypter? = null,
    ): DataState<String>? {
        // Switching to IO lets callers on the main dispatcher use this while the request runs on a
        // background thread. A null from executeRequest is passed through unchanged, so callers
        // must handle a null result as well as the DataState cases.
        return withContext(Dispatchers.IO) {
            NetworkRequestLooper.executeRequest(
                url = fullUrl,
                method = method,
                queryParams = queryParams,
                headers = headers,
                body = body,
                encrypter = encrypter,
                decrypter = decrypter
            )
        }
    }
}
