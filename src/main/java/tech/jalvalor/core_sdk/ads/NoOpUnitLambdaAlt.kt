/*
 * Does nothing; fits wherever a () -> Unit callback is required.
 */
package tech.jalvalor.core_sdk.ads

internal object NoOpUnitLambdaAlt : () -> Unit {
    override fun invoke() {
    }
}
