package ads.network

import java.io.InputStream

/** Makes the SDK's HTTP requests. */
interface NetworkController {
    /** Sends the request; a response body is read by parse. */
    suspend fun send(url: String, method: String, body: String?, config: HttpRequestConfig, parse: (InputStream) -> Any?): BaseResult
}
