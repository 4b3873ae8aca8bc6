/*
 * Empty action for places that need a () -> Unit but no behaviour.
 */
package tech.jalvalor.core_sdk.ads

internal object NoOpUnitLambdaSecond : () -> Unit {
    override fun invoke() {
    }
}
