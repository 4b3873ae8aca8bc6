/*
 * Koin factory that builds the AdsRepository from the scope. The cache directory is looked up by
 * name inside a supplier instead of right away, while the other dependencies are resolved when the
 * repository is built.
 */
package com.braviria.internal

import android.content.res.AssetManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import java.io.File

internal object ServiceFactoryLambda : (Scope, ParametersHolder) -> AdsRepository {

    override fun invoke(scope: Scope, params: ParametersHolder): AdsRepository = scope.run {
        AdsRepository(
            cacheDirProvider = Supplier2 { scope.get<File>(PrefsKeys.DEFAULT_ADS_DIR_NAME) },
            eventTracker = get(),
            assetManager = get<AssetManager>(),
            fileDownloader = get(),
        )
    }
}
