package app.imagecache

/** The kinds of client error that the core is told of. */
enum class ErrorType {
    HYPRErrorTypeSDKInternalError,
    HYPRErrorInvalidEndpoint,
    HYPRErrorTypeJSONParsingFailure,
    HYPRErrorAdDisplay
}
