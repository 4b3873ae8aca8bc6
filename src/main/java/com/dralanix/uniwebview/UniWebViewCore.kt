package com.dralanix.uniwebview

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import java.io.Closeable

/** The web view of the plug-in: links open in place, or in the external browser when asked. */
class UniWebViewWebView(activity: Activity) : WebView(activity) {
    private var openLinksInExternalBrowser = false

    fun setOpenLinksInExternalBrowser(open: Boolean) {
        openLinksInExternalBrowser = open
    }

    fun opensLinksExternally(): Boolean = openLinksInExternalBrowser
}

/**
 * One web view of the engine, opened for a named owner in the engine's activity: its container
 * (the owner) sits over the activity's content at the frame the engine gives, and moves; the web
 * view in it (the content view) fades in and out. Page events and the ends of transitions and
 * moves go back to the engine through the dispatcher.
 */
class UniWebViewCore @JvmOverloads constructor(
    val activity: Activity,
    name: String,
    @JvmField val dispatcher: EventDispatcher = Defaults,
) {
    @JvmField val container: Owner = Owner(activity, name)
    @JvmField val webView: UniWebViewWebView = UniWebViewWebView(activity)
    @JvmField val contentView: View = webView
    @JvmField var animation: Animation? = null
    @JvmField var buffer: Closeable? = null
    @JvmField var pendingData: Any? = null
    private var loadingDialog: LoadingDialog? = null

    init {
        container.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        contentView.visibility = View.INVISIBLE
        activity.addContentView(container, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                dispatcher.sendEvent(name, WebViewEventType.PageStarted, url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                hideLoading()
                dispatcher.sendEvent(name, WebViewEventType.PageFinished, url)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (!request.isForMainFrame) return
                hideLoading()
                dispatcher.sendErrorEvent(name, WebViewEventType.PageErrorReceived,
                    ErrorFactory.buildLoadError(request.url.toString(), error.errorCode, error.description?.toString()))
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                if (!webView.opensLinksExternally()) return false
                activity.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                return true
            }
        }
    }

    /** Loads the page with the loading dialog shown until it has finished or failed. */
    fun load(url: String) {
        hideLoading()
        loadingDialog = LoadingDialog(activity).apply {
            setMessage(activity.getString(ResourceIds.LOADING))
            show()
        }
        webView.loadUrl(url)
    }

    private fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /** Shows or hides the container; with a transition, the end is reported under callbackId. */
    @JvmOverloads
    fun setVisible(visible: Boolean, fade: Boolean = true, durationMs: Long = 300, callbackId: String = "") {
        if (!fade) {
            contentView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            return
        }
        contentView.visibility = View.VISIBLE
        val transition = if (visible) AlphaAnimation(0f, 1f) else AlphaAnimation(1f, 0f)
        transition.duration = durationMs
        transition.setAnimationListener(TransitionListener(this, visible, callbackId))
        animation = transition
        contentView.startAnimation(transition)
    }

    /** Places the container at the frame given by its edges, in pixels of the activity's content. */
    fun updateFrame(left: Int, top: Int, right: Int, bottom: Int) {
        val params = FrameLayout.LayoutParams(right - left, bottom - top)
        params.leftMargin = left
        params.topMargin = top
        container.layoutParams = params
    }

    /** Moves the container to the new frame; the end is reported under callbackId. */
    fun animateTo(left: Int, top: Int, right: Int, bottom: Int, durationMs: Long, callbackId: String) {
        val params = container.layoutParams as? ViewGroup.MarginLayoutParams
        val fromLeft = params?.leftMargin ?: 0
        val fromTop = params?.topMargin ?: 0
        val move = TranslateAnimation(0f, (left - fromLeft).toFloat(), 0f, (top - fromTop).toFloat())
        move.duration = durationMs
        move.setAnimationListener(AnimateToListener(this, left, top, right, bottom, callbackId))
        animation = move
        container.startAnimation(move)
    }
}
