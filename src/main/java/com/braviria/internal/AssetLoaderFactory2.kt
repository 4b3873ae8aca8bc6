package com.braviria.internal

import android.content.Context
import androidx.webkit.WebViewAssetLoader
import java.io.File

internal object AssetLoaderFactory2 :
    (L4.a_2, I4.a_2) -> WebViewAssetLoader {
    override fun invoke(koinScope: L4.a_2, parametersHolder: I4.a_2): WebViewAssetLoader {
        // The domain is the first parameter passed in.
        val domain: String = parametersHolder.a(0, String::class)

        val context: Context = koinScope.e(Context::class, null, null)

        val adDir: File = koinScope.e(File::class, PrefsKeys.DEFAULT_ADS_DIR_NAME, null)

        // Each domain gets its own subdirectory under the ads directory.
        val dir = File(adDir, domain)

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
