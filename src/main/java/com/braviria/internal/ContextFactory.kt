/*
 * A Koin factory that builds a ContextHolder from the Context resolved in the current scope,
 * ignoring the parameters.
 */
package com.braviria.internal

import android.content.Context
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ContextHolderFactory: Function2<Scope, ParametersHolder, ContextHolder> =
    { scope, _ -> ContextHolder(scope.get<Context>()) }
