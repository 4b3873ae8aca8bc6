package tech.jalvalor.core_sdk.ads

/**
 * Action that does nothing.
 */
internal object EmptyCallback2 : () -> Unit {
    /**
     * Stateless object that behaves like NoOpAction; one instance is shared.
     */
    override fun invoke() { /* no-op */ }
}
