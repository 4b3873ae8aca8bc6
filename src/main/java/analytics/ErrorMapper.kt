/*
 * Converts any Throwable into an AdError2 category. Coded exceptions are sorted by their numeric
 * code, and any other throwable becomes an unknown error that keeps its message. ErrorMapper
 * offers the same conversion as an ordinary function.
 */
package analytics

import ads.AdError2
import errors.CodedException

internal fun Throwable.toError(): AdError2 {
    if (this is CodedException) {
        // Codes not listed here fall through to unknownError. For example, 9007 lies outside
        // 9000..9006 and becomes unknownError, while 9008 becomes illegalApiCall.
        return when (code) {
            1001, 1002, 9008, 9009 -> AdError2.illegalApiCall(message)
            -1 -> AdError2.unknownError(message)
            // Code 0 replaces the exception's message with fixed text.
            0 -> AdError2.unknownError("Should not happen!")
            1, 2 -> AdError2.assetsError(message)
            100 -> AdError2.networkError(message)
            101 -> AdError2.noSuitableAd(message)
            102, 104 -> AdError2.invalidParameter(message)
            103 -> AdError2.assetsError(message)
            in 9000..9006 -> AdError2.illegalApiCall(message)
            9100 -> AdError2.networkError(message)
            9101, 9103 -> AdError2.noSuitableAd(message)
            9102 -> AdError2.illegalApiCall(message)
            else -> AdError2.unknownError(message)
        }
    }
    return AdError2.unknownError(message)
}

/** The callers' name for the mapping above. */
internal object ErrorMapper {
    fun toError(throwable: Throwable): AdError2 = throwable.toError()
}
