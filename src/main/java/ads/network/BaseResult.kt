package ads.network

/** The result of a network request: an HTTP response or an error. */
abstract class BaseResult {
    abstract fun getCode(): Int
}
