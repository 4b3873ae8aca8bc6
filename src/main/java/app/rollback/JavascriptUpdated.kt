package app.rollback

/**
 * Holds the new core script URL and the server's version number.
 */
internal class JavascriptUpdated(val coreJSURL: String, val version: Int) : InitializationResult()
