/*
 * Carries a failed request's message and code as a BaseResult.
 */
package ads.network

class ErrorResult(
    val errorMessage: String,
    private val code: Int
) : BaseResult() {
    override fun getCode(): Int {
        return code
    }
}
