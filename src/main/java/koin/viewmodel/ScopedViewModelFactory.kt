package koin.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import extras.ExtrasParameters
import org.koin.core.qualifier.Qualifier
import parameters.KoinParameters
import scope.KoinScope
import kotlin.reflect.KClass

// Resolves the view model from the given scope, handing the creation extras over as parameters.
public class ScopedViewModelFactory(
    private val kClass: KClass<*>,
    private val scope: KoinScope,
    private val qualifier: Qualifier?,
    private val factory: (() -> KoinParameters)?
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked; kClass, not modelClass, decides what is resolved, so a mismatch
     * surfaces as ClassCastException where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Built once per create call; the lambda below hands back this same instance.
        val parameters = ExtrasParameters(factory, extras)
        return scope.get<Any>(kClass, qualifier) {
            parameters
        } as T
    }
}
