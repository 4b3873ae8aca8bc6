/*
 * Failure result produced when the script reports an initialization error.
 */
package app.rollback

internal class InitializationFailed(error: String) : InitializationResult()
