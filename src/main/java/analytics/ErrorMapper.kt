package analytics

import ads.AdError2
import errors.CodedException

/**
 * Only CodedException codes choose a category; other throwables and unlisted codes become generic
 * errors.
 */
internal fun Throwable.toError(): AdError2 {
    if (this is CodedException) {
        return when (code) {
            1001, 1002, 9008, 9009 -> AdError2.badRequest(message)
            -1 -> AdError2.genericError(message)
            // Code 0 gets a fixed message instead of the exception's own.
            0 -> AdError2.genericError("Should not happen!")
            1, 2 -> AdError2.badResponse(message)
            100 -> AdError2.timeout(message)
            101 -> AdError2.noFill(message)
            102, 104 -> AdError2.badAdUnit(message)
            103 -> AdError2.badResponse(message)
            in 9000..9006 -> AdError2.badRequest(message)
            9100 -> AdError2.timeout(message)
            9101, 9103 -> AdError2.noFill(message)
            9102 -> AdError2.badRequest(message)
            else -> AdError2.genericError(message)
        }
    }
    return AdError2.genericError(message)
}
