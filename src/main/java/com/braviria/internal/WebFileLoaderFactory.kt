/*
 * Builds web-loading objects for one bid on top of a BraviriaComponent. It holds a cached
 * WebViewFactory provider bound to the bid id. createWebFileLoader builds, on demand, a
 * WebFileLoader that serves files from the bid's subdirectory of the ads dir.
 */
package com.braviria.internal

import androidx.webkit.WebViewAssetLoader

import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import dagger.internal.Preconditions

import java.io.File
import java.io.IOException

class WebFileLoaderFactory(
    val component: BraviriaComponent,
    adContainer: AdContainer,
    adOptions: AdOptions,
    val bidId: BidId
) {

    val webFileLoaderProvider =
        DoubleCheck.provider(
            WebViewFactory(
                component.applicationProvider,
                InstanceFactory.create(bidId),
                component.adsDirFactory,
                component.webViewClientProvider
            )
        )

    @Throws(IOException::class)
    fun createWebFileLoader(): WebFileLoader {
        val context = component.context
        // The bid's value names the subdirectory; a null value throws IllegalArgumentException,
        // and a non-String value fails the cast.
        val file = File(
            /* parent = */ AdsDirFactory.provideAdsDir(component.appComponent, context),
            /* child = */ (bidId.value() ?: throw IllegalArgumentException("Required value was null.")) as String
        )
        // canonicalPath can throw IOException, hence @Throws. The trailing separator limits
        // matches to paths inside the directory: with bid abc, the prefix is the canonical ads dir
        // plus /abc/, so a path under abcd does not match.
        val assetLoader = WebViewAssetLoader.Builder()
            .addPathHandler(
                file.canonicalPath + File.separator,
                WebViewAssetLoader.InternalStoragePathHandler(context, file)
            )
            .build()

        val webFileLoader = Preconditions.checkNotNullFromProvides(assetLoader)
        return Preconditions.checkNotNullFromProvides(WebFileLoader(webFileLoader))
    }
}
