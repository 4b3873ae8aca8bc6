package app.imagecache

/** The outcome of parsing or fetching something: a value or a failure. */
sealed class ParseResult

class ImageSuccess(val value: Any?) : ParseResult()

/** A failure with its message, a code telling the kind, and the cause if any. */
class ImageFailure(val message: String, val code: Int, val cause: Throwable?) : ParseResult()
