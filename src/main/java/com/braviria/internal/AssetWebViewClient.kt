/*
 * A WebViewClient that serves local assets and turns WebView callbacks into three hot flows that
 * collectors subscribe to. Page-finished pairs, render-process crash messages and blocked
 * navigation URIs are each pushed with tryEmit, so the callbacks never suspend. Requests to the
 * asset host go to the WebViewAssetLoader, and all other requests take the default path. Every
 * navigation request is cancelled and reported instead of loaded, so callers must act on the URIs
 * from onUrlOverriding.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.net.Uri
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.webkit.WebViewAssetLoader

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class AssetWebViewClient(private val assetLoader: WebViewAssetLoader) : WebViewClient() {
    /**
     * These flows have no replay, so values emitted while no collector is subscribed are lost. Up
     * to 10 values can wait for a slow collector, and tryEmit drops any beyond that.
     */
    private val _onPageFinishedFlow = MutableSharedFlow<Pair<WebView?, String?>>(
        extraBufferCapacity = 10
    )
    internal val onPageFinishedFlow: SharedFlow<Pair<WebView?, String?>> = _onPageFinishedFlow.asSharedFlow()

    private val _onRenderProcessGetFlow =
        MutableSharedFlow<String>(extraBufferCapacity = 10)
    internal val onRenderProcessGetFlow: SharedFlow<String> = _onRenderProcessGetFlow.asSharedFlow()

    private val _onUrlOverriding = MutableSharedFlow<Uri>(extraBufferCapacity = 10)
    internal val onUrlOverriding: SharedFlow<Uri> = _onUrlOverriding.asSharedFlow()

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        _onPageFinishedFlow.tryEmit(view to url)
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val url = request.url
        // Only the asset host is handled by the loader, which returns null when no registered path
        // matches. The WebView then loads the request normally.
        if (url.authority != "appassets.androidplatform.net") {
            return super.shouldInterceptRequest(view, request)
        } else {
            return assetLoader.shouldInterceptRequest(url)
        }
    }

    /**
     * Always returns true, so the WebView never navigates by itself. The URI is logged even when
     * null, but only a non-null URI is emitted.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean = request?.url.also {
        Logger.Tag.ADS.debug(BlockedUrlMessage(it))
        if (it != null)
            _onUrlOverriding.tryEmit(it)
    }.let { true }

    /**
     * Returning true tells the system the crash was handled, so the app process is not killed. The
     * message reads false when detail is null.
     */
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        val message = "WebViewClient Chromium process crashed - detail.didCrash(): ${detail?.didCrash() == true}"
        Logger.Tag.ADS.error(null, ConstantStringSupplier(message))
        _onRenderProcessGetFlow.tryEmit(message)
        return true
    }
}
