/*
 * A shared callback that does nothing; use it wherever one is required.
 */
package tech.jalvalor.core_sdk.ads

internal object EmptyUnitAction : () -> Unit {
    override fun invoke() { }
}
