/*
 * Resolves an optional ActivityFlagChecker on demand. It uses the caller's own scope when the
 * caller has one, and otherwise the ad scope from KoinHelper.
 */
package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class KoinLazyResolver2(private val caller: KoinComponent) : Function0<ActivityFlagChecker?> {

    override fun invoke(): ActivityFlagChecker? {
        val scope = if (caller is KoinScopeComponent) caller.scope else KoinHelper.resolveAdScope(caller)
        return scope.e(ActivityFlagChecker::class, null, null)
    }
}
