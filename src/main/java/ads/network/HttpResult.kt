/*
 * Carries a response's code, body and headers as a BaseResult.
 */
package ads.network

class HttpResult(
    private val code: Int,
    val body: Any?,
    val headers: Map<*, *>
) : BaseResult() {
    override fun getCode(): Int {
        return code
    }
}
