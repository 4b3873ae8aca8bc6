/*
 * A singleton () -> Unit that does nothing, for callers that need a callback but have no work to
 * pass.
 */
package tech.jalvalor.core_sdk.ads

object EmptyUnitLambda : () -> Unit {
    override fun invoke() { /* no-op */ }
}
