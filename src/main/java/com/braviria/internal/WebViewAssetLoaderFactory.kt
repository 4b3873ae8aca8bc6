/*
 * Koin factory that builds, for each ad domain, an asset loader serving that domain's downloaded
 * files from internal storage.
 */
package com.braviria.internal

import android.content.Context
import androidx.webkit.WebViewAssetLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import java.io.File

internal object WebViewAssetLoaderFactory :
    (Scope, ParametersHolder) -> WebViewAssetLoader {
    override fun invoke(koinScope: Scope, parametersHolder: ParametersHolder): WebViewAssetLoader {
        // The domain is the first parameter passed in.
        val domain: String = parametersHolder.get(0)

        val context: Context = koinScope.get()

        val adDir: File = koinScope.get(PrefsKeys.DEFAULT_ADS_DIR_NAME)

        // Each domain gets its own subdirectory under the ads directory.
        val dir = File(adDir, domain)

        // A path handler's path must begin and end with a slash, hence the trailing separator; for
        // example, ads dir /files/ads and domain d give /files/ads/d/. No domain is set, so the
        // builder's default host is used.
        return WebViewAssetLoader.Builder()
            .addPathHandler(
                "${dir.canonicalPath}${File.separator}",
                WebViewAssetLoader.InternalStoragePathHandler(
                    context,
                    dir
                )
            )
            .build()
    }
}
