/*
 * Result carrying the script url and server version from updateJavascript.
 */
package app.rollback

internal class JavascriptUpdated(val url: String, val version: Int) : InitializationResult()
