/*
 * Creates Android view models by asking a Koin scope for a fixed class and qualifier, so the
 * lookup follows kClass rather than the class the provider requests.
 */
package koin.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.androidx.viewmodel.parameter.AndroidParametersHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

// Resolves the view model from the given scope, handing the creation extras over as parameters.
public class ScopedViewModelFactory(
    private val kClass: KClass<*>,
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val factory: (() -> ParametersHolder)?
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because modelClass is never consulted; the caller must pair this
     * factory with a matching kClass.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // A fresh holder is built on each create call, combining the optional parameter factory
        // with this call's extras.
        val parameters = AndroidParametersHolder(factory, extras)
        // The lambda returns the holder built above, so Koin sees the same parameters for this
        // resolution.
        return scope.get<Any>(kClass, qualifier) {
            parameters
        } as T
    }
}
