/*
 * Koin-style factory that builds a VideoViewModel from the scope's Application and
 * RepositoryHolder and the File registered under PrefsKeys.DEFAULT_ADS_DIR_NAME, plus a String and
 * a Boolean taken from the call parameters.
 */
package com.braviria.internal

import android.app.Application
import java.io.File
import org.koin.core.error.DefinitionParameterException

internal object ViewModelFactory : (FactoryScope.KoinScope, FactoryParams.KoinParameters)->VideoViewModel {
    override fun invoke(p1: FactoryScope.KoinScope, p2: FactoryParams.KoinParameters): VideoViewModel {
        val application = p1.get(
            Application::class,
            null,
            null
        ) as Application
        // If either required parameter is absent, a DefinitionParameterException naming its type
        // is thrown. This happens before the File and RepositoryHolder are resolved.
        val stringParameter = p2.getOrNull(String::class) as String?
            ?: throw DefinitionParameterException(
                "No value found for type '" + ClassNameCache.getClassName(
                    String::class
                ) + "'"
            )
        val booleanParameter = p2.getOrNull(Boolean::class) as Boolean?
            ?: throw DefinitionParameterException(
                "No value found for type '" + ClassNameCache.getClassName(
                    Boolean::class
                ) + "'"
            )
        return VideoViewModel(
            application,
            stringParameter,
            p1.get(File::class, PrefsKeys.DEFAULT_ADS_DIR_NAME, null) as File,
            p1.get(RepositoryHolder::class, null, null) as RepositoryHolder,
            booleanParameter
        )
    }
}
