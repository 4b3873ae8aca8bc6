/*
 * Maps any DataStore CorruptionException to the result of Actions.DefaultSettings.defaults(),
 * ignoring the exception itself.
 */
package tech.jalvalor.core_sdk.core

import androidx.datastore.core.CorruptionException

internal object AdController : Function1<CorruptionException, Any?> {
    override fun invoke(exception: CorruptionException): Any? {
        return Actions.DefaultSettings.defaults()
    }
}
