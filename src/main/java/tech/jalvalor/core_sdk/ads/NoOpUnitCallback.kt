/*
 * Stateless singleton () -> Unit that does nothing when invoked.
 */
package tech.jalvalor.core_sdk.ads

/** No-op callback. */
object NoOpUnitCallback : () -> Unit {
    override fun invoke() {}
}
