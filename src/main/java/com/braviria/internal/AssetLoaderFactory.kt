/*
 * Koin factory that takes a path prefix from the first parameter, resolves the asset-qualified
 * WebViewAssetLoader for that prefix and wraps it in a new AssetWebViewClient.
 */
package com.braviria.internal

import androidx.webkit.WebViewAssetLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

internal object AssetLoaderFactory : (Scope, ParametersHolder) -> AssetWebViewClient {
  override fun invoke(scope: Scope, params: ParametersHolder): AssetWebViewClient {
    val prefix: String = params.get(0)
    return AssetWebViewClient(
      scope.get<WebViewAssetLoader>(
        qualifier = WebFileLoaderConstants.assetLoaderQualifier,
        parameters = { parametersOf(prefix) },
      )
    )
  }
}
