package ads.network

import java.io.InputStream

/** Makes the SDK's HTTP requests. */
interface NetworkController {
    /** Sends the request; a response body is read by parse. */
    suspend fun send(url: String, method: String, body: String?, config: HttpRequestConfig, parse: (InputStream) -> Any?): BaseResult

    /** a starts telling the listener of connection changes, b stops. */
    fun a(listener: com.draratix.android.sdk.network.k_2)
    fun b(listener: com.draratix.android.sdk.network.k_2)
}
