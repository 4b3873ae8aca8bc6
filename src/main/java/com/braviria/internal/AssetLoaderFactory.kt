package com.braviria.internal

import androidx.webkit.WebViewAssetLoader
import koinparameters.KoinParameters
import koinscope.KoinScope

internal object AssetLoaderFactory : (KoinScope, KoinParameters) -> AssetWebViewClient {
  override fun invoke(scope: KoinScope, params: KoinParameters): AssetWebViewClient {
    // Takes the prefix from the first parameter and forwards it to the qualified loader lookup.
    val (prefix: String) = params
    return AssetWebViewClient(
      scope.get<WebViewAssetLoader>(
        qualifier = WebFileLoaderConstants.logger,
        parameters = AssetLoaderParameters(prefix),
      )
    )
  }
}
