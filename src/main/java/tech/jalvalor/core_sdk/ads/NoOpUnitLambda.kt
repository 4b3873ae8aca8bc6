/*
 * A single shared callback whose invoke does nothing, for places that need a () -> Unit.
 */
package tech.jalvalor.core_sdk.ads

object NoOpUnitLambda : () -> Unit {
    override fun invoke() {}
}
