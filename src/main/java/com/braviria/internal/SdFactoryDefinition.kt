package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * A Koin definition that builds an EventTracker from the classPath and context resolved in the
 * scope, ignoring the passed parameters.
 */
internal object SdFactoryDefinition : Function2<Scope, ParametersHolder, EventTracker> {

    override fun invoke(scope: Scope, params: ParametersHolder): EventTracker {
        return EventTracker(classPath = scope.get(), context = scope.get())
    }
}
