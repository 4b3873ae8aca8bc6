package app.rollback

/** The outcome of fetching an updated core script. */
sealed class JsResult
