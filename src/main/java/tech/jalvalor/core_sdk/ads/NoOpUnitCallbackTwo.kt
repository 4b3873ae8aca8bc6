/*
 * Stateless no-op that DeferredAdLoadTask passes as its load callback.
 */
package tech.jalvalor.core_sdk.ads

/** No-op callback. */
object NoOpUnitCallbackTwo : () -> Unit {
    override fun invoke() {}
}
