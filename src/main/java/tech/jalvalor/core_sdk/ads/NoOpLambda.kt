package tech.jalvalor.core_sdk.ads

/**
 * No-op callback.
 */
object NoOpLambda : () -> Unit {
    /**
     * One shared instance serves every caller, since it holds no state.
     */
    override fun invoke() {
        // Intentionally empty
    }
}
