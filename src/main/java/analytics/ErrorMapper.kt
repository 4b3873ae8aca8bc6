package analytics

import ads.AdError
import errors.CodedException

/**
 * Only CodedException codes choose a category; other throwables and unlisted codes become generic
 * errors.
 */
internal fun Throwable.toError(): AdError {
    if (this is CodedException) {
        return when (code) {
            1001, 1002, 9008, 9009 -> AdError.badRequest(message)
            -1 -> AdError.genericError(message)
            // Code 0 gets a fixed message instead of the exception's own.
            0 -> AdError.genericError("Should not happen!")
            1, 2 -> AdError.badResponse(message)
            100 -> AdError.timeout(message)
            101 -> AdError.noFill(message)
            102, 104 -> AdError.badAdUnit(message)
            103 -> AdError.badResponse(message)
            in 9000..9006 -> AdError.badRequest(message)
            9100 -> AdError.timeout(message)
            9101, 9103 -> AdError.noFill(message)
            9102 -> AdError.badRequest(message)
            else -> AdError.genericError(message)
        }
    }
    return AdError.genericError(message)
}
