/*
 * Registers definitions in a Koin module. Factory entries build a new instance on every lookup.
 * AdService.Default and ConfigStorage are singles, created once and then shared.
 */
package com.braviria.internal

import android.content.res.AssetManager
import androidx.webkit.WebViewAssetLoader
import org.koin.core.module.Module
import org.koin.dsl.bind

internal object KoinModuleInit : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.factory<AssetManager>(definition = AssetManagerProvider)
        // Registered under WebFileLoaderConstants.assetLoaderQualifier; lookups must pass the same qualifier.
        module.factory<WebViewAssetLoader>(WebFileLoaderConstants.assetLoaderQualifier, WebViewAssetLoaderFactory)
        module.factory<AssetWebViewClient>(definition = AssetLoaderFactory)
        module.factory<Client>(definition = ClientFactory)
        module.factory<AdCacheManager>(definition = ContextFactory)
        // bind makes this same AdsRepository definition resolvable when EventMarker is requested
        // too.
        module.factory<AdsRepository>(definition = ServiceFactoryLambda) bind EventMarker::class
        module.single<AdService.Default>(definition = AdServiceDefinition)
        module.single<ConfigStorage>(definition = ServiceBundleFactory)
    }
}
