/*
 * Stateless singleton whose invoke has no effect, so any call is harmless.
 */
package tech.jalvalor.core_sdk.ads

/** No-op callback. */
object NoOpUnitCallbackThree : () -> Unit {
    override fun invoke() {}
}
