package app.rollback

/** What the core answers to initFromNative. */
internal sealed class InitializationResult

/** The server refused this SDK build (a 406): go back to the bundled core. */
internal object RollbackRequested : InitializationResult()
