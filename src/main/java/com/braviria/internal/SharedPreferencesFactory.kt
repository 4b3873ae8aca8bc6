/*
 * Koin factory for the SDK's preferences; it resolves the Context from the scope and ignores the
 * parameters.
 */
package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences

internal object SharedPreferencesFactory : (FactoryScope.KoinScope, FactoryParams.KoinParameters) -> SharedPreferences {
    /**
     * Every resolution opens the same private "braviria" preferences file.
     */
    override fun invoke(scope: FactoryScope.KoinScope, params: FactoryParams.KoinParameters): SharedPreferences =
        scope.get<Context>().getSharedPreferences("braviria", Context.MODE_PRIVATE)
}
