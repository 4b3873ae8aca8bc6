/*
 * Prepares the local files an HTML ad needs once its data arrives. The MRAID script download
 * leads, after its copy into runtimeDir, to the index page download, and only that outcome reaches
 * onAssetsLoaded and the listener. When an assetBundle exists, the cylalix and session scripts are
 * also copied into runtimeDir, but they only report errors to the session. Copies run on
 * ScopeHolder.defaultScope, so results can arrive after the caller returns.
 */
package app.ads.load

import ads.cache.CachedFile
import ads.config.ScopeHolder
import ads.config.SdkConfigManager
import ads.model.AdData3
import ads.model.HtmlAdTemplate
import ads.util.FileCopyUtils
import analytics.ErrorMapper
import android.content.Context
import com.opera.ads.listener.AssetLoadListener
import errors.CodedException
import java.io.File
import kotlinx.coroutines.launch
import mraid.MraidScriptLoader
import cylalix.CylaLixManager

internal abstract class CylalixAdLoader(
    context: Context,
    adController: AdLoadTask
) : BaseAdHolder(context, adController) {

    /**
     * Any AdData3 that is not an HtmlAdTemplate is ignored, so no state changes and no listener is
     * called.
     */
    override fun onAdLoaded(adUnit: AdData3) {
        (adUnit as? HtmlAdTemplate)?.let {
            loadVerificationScripts(it, ::onAssetsLoaded)
        }
    }

    private fun loadVerificationScripts(
        adUnit: HtmlAdTemplate,
        callback: (Result<Any?>) -> Unit
    ) {
        // The MRAID load starts whether or not assetBundle exists, and its handler is the only
        // path that invokes callback.
        MraidScriptLoader.load(adController.pathProvider) { ld ->
            CylalixAdLoader.onAdDataReady(adUnit, this@CylalixAdLoader, callback, ld)
        }

        // Without an assetBundle no verification scripts are fetched, and the load still completes
        // through the MRAID path.
        adUnit.assetBundle?.let { asset ->
            val url = asset.verifyUrl

            CylaLixManager.getOrCreate(context).loadScript { ld ->
                CylalixAdLoader.onCylalixDownloaded(adUnit, this@CylalixAdLoader, ld)
            }

            adController.downloadAsset(
                CachedFile(
                    filename = "cylalix-session.js",
                    url = url,
                    dir = adController.pathProvider.getCacheDir()
                )
            ) { ld ->
                CylalixAdLoader.onSessionScriptDownloaded(adUnit, this@CylalixAdLoader, ld)
            }
        }
    }

    private fun onAssetsLoaded(result: Result<Any?>) {
        // The loaded value is unused. Success moves state through start() before the listener is
        // notified.
        result.onSuccess { file ->
            state = state.start()
            listener?.onAdLoaded()
        }
        // On failure the state is set with toReady(), and ErrorMapper converts the error for the
        // listener.
        result.onFailure { e ->
            state = state.toReady()
            listener?.onAdFailed(ErrorMapper.toError(e))
        }
    }

    internal fun finishAd() {
        session?.reportWithExtras()
    }

    private companion object {
        private fun onAdDataReady(
            adUnit: HtmlAdTemplate,
            loader: CylalixAdLoader,
            callback: (Result<Any?>) -> Unit,
            ld: Result<Any?>
        ) {
            ld.onSuccess { _file ->
                val file = _file as CachedFile
                ScopeHolder.defaultScope.launch {
                    val source = file.file
                    val target = File(adUnit.runtimeDir, file.filename)
                    val ok = FileCopyUtils.copyFileSuspend(
                        source,
                        target
                    )
                    // Only a successful copy into runtimeDir leads to the index page download, and
                    // a failed copy ends the load with code 9008.
                    if (ok) {
                        loader.adController.downloadAsset(
                            adUnit.indexPage,
                            SdkConfigManager.sdkConfig.requiredAssets()
                        ) { res ->
                            if (res.exceptionOrNull() != null) {
                                loader.session?.reportError(
                                    code = 9002,
                                    msg = adUnit.indexPage.url
                                )
                            }
                            callback(res)
                        }
                    } else {
                        callback(Result.failure(CodedException(9008)))
                    }
                }
            }
            // A failed MRAID load goes straight to callback without any copy.
            ld.exceptionOrNull()?.let {
                callback(Result.failure(it))
            }
        }

        private fun onCylalixDownloaded(
            adUnit: HtmlAdTemplate,
            loader: CylalixAdLoader,
            ld: Result<Any?>
        ) {
            ld.onSuccess { _file ->
                val file = _file as File
                ScopeHolder.defaultScope.launch {
                    val source = file
                    val target = File(adUnit.runtimeDir, "cylalix.js")
                    FileCopyUtils.copyFileSuspend(source, target)
                }
            }
            ld.exceptionOrNull()?.let {
                // Errors here (9004) and in the session script (9005) do not change the ad's load
                // result.
                loader.session?.reportError(code = 9004)
            }
        }

        private fun onSessionScriptDownloaded(
            adUnit: HtmlAdTemplate,
            loader: CylalixAdLoader,
            ld: Result<Any?>
        ) {
            ld.onSuccess { _file ->
                val file = _file as CachedFile
                ScopeHolder.defaultScope.launch {
                    val source = file.file
                    val target = File(adUnit.runtimeDir, "cylalix-session.js")
                    FileCopyUtils.copyFileSuspend(source, target)
                }
            }
            ld.exceptionOrNull()?.let {
                loader.session?.reportError(code = 9005)
            }
        }
    }
}
