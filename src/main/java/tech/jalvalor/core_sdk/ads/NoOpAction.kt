package tech.jalvalor.core_sdk.ads

/**
 * Action that does nothing.
 */
internal object NoOpAction : () -> Unit {
    /**
     * Stateless object, so one shared instance serves every caller.
     */
    override fun invoke() { /* no-op */ }
}
