package ads.network

/** One request, sent through the network controller. */
class NetworkRequest2(
    private val url: String,
    private val config: HttpRequestConfig,
    private val method: String,
    private val networkController: NetworkController,
    private val body: String? = null,
    private val responseHandler: ResponseHandler2 = ResponseHandler2()
) {
    suspend fun sendRequest(): BaseResult = networkController.send(url, method, body, config, responseHandler::handle)
}

/** Sends one request and parses the body with parse, as the SDK's download jobs call it. */
suspend fun <T> NetworkRequest2(
    url: String,
    config: HttpRequestConfig,
    method: String,
    networkController: NetworkController,
    body: String?,
    parse: (java.io.InputStream) -> T
): BaseResult = networkController.send(url, method, body, config, parse)
