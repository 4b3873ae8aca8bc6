/*
 * Builds an ActivityFlagChecker from the scope's Context and from the lazily created
 * SharedPreferences bound under the PrefsKeys.APT_PREFS_NAME qualifier. The casts require those
 * bindings to exist with those types; the parameters are ignored.
 */
package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences
import koinparameter.KoinParameters
import koinscope.KoinScope

internal object ContextSingletonDefinition : (KoinScope, KoinParameters) -> ActivityFlagChecker {
    override fun invoke(scope: KoinScope, parameterHolder: KoinParameters): ActivityFlagChecker {
        return ActivityFlagChecker(
            scope.get(Context::class, null, null) as Context,
            scope.get(
                Lazy::class,
                PrefsKeys.APT_PREFS_NAME,
                null
            ) as Lazy<SharedPreferences>
        )
    }
}
