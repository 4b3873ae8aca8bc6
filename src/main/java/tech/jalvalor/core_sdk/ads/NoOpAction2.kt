/*
 * A shared singleton callback that does nothing when invoked, for places that require an action.
 */
package tech.jalvalor.core_sdk.ads

object NoOpAction2 : () -> Unit {
    override fun invoke() {}
}
