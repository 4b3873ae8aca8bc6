/*
 * For each emitted pair, which it ignores, it makes the presenter's WebView visible and schedules
 * a reload. When useWebView is set, it starts an OMID session for that view and stores the
 * session, or null, in the presenter's holder.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.view.View
import android.webkit.WebView
import kotlinx.coroutines.flow.FlowCollector

internal class ViewVisibilityCollector(
    private val presenter: BannerAdView2,
    private val useWebView: Boolean,
    private val eventSender: AdViewModel,
) : FlowCollector<Pair<WebView?, String?>> {
    public override suspend fun emit(value: Pair<WebView?, String?>) {
        val webView = presenter.webView
        if (webView != null && webView.visibility != View.VISIBLE) {
            webView.visibility = View.VISIBLE
        }
        presenter.scheduleReload()
        if (useWebView) {
            val adSession = presenter.webView?.let { view ->
                presenter.omidSessionFactory.createSession(view)?.also {
                    Logger.Tag.ADS.log(AdSessionStartMessage)
                    it.session.start()
                }
            }
            presenter.holder = adSession
        }
        // compareAndSet is checked last, so initialized flips to true only once visible and paused
        // hold, and only the first such emission sends NativeSource.
        if (presenter.visible.get() && presenter.paused && presenter.initialized.compareAndSet(
                false,
                true
            )
        ) {
            eventSender.emit(NativeSource())
        }
    }
}
