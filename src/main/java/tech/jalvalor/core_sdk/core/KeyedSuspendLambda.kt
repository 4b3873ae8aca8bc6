/*
 * Stores this instance's configKey in scope under AdConfigStore.KEY_COUNTRY_CODE when
 * invokeSuspend runs.
 */
package tech.jalvalor.core_sdk.core

class KeyedSuspendLambda(private val configKey: String) {
    /**
     * Must be assigned before invokeSuspend is called, or the lateinit access throws.
     */
    lateinit var scope: Actions.ActionHost
    fun invokeSuspend() {
        scope.putString(AdConfigStore.KEY_COUNTRY_CODE, configKey)
    }
}
