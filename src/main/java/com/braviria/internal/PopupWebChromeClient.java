/*
 * Chrome client that answers a page's request for a new window by handing it a fresh WebView with
 * a click-through client, and exposes a read-only shared flow of messages. Each refusal path
 * returns false, which leaves the window uncreated.
 */
package com.braviria.internal;

import com.braviria.internal.logger.Logger;

import android.content.Context;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlinx.coroutines.channels.BufferOverflow;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;

public final class PopupWebChromeClient extends WebChromeClient {
    /**
     * Zero replay and one buffered slot with DROP_OLDEST mean emitting never suspends; a slow
     * collector sees only the newest pending message.
     */
    public final MutableSharedFlow messages = kotlinx.coroutines.flow.SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);
    public final SharedFlow sharedMessages;

    public PopupWebChromeClient() {
        this.sharedMessages = FlowKt.asSharedFlow(this.messages);
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
        // Without a view or a hit-test result the request is refused with nothing logged.
        if (view != null) {
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            if (hitTestResult != null) {
                // The extra is the target string of the touched element, such as a link URL, and
                // is passed to the new view's client.
                String extra = hitTestResult.getExtra();
                int type = hitTestResult.getType();
                Logger.Tag.ADS.report(new WindowCreateLogMessage(extra, type));
                Context context = view.getContext();
                if (context == null) {
                    Logger.Tag.ADS.reportError(null, WebViewContextNullMessage.INSTANCE);
                    return false;
                }
                if (message == null) {
                    Logger.Tag.ADS.reportError(null, WebViewMessageNullMessage.INSTANCE);
                    return false;
                }
                Object obj = message.obj;

                // The transport in message.obj is how the new WebView is handed back to the
                // requesting page.
                boolean isTransport = obj instanceof WebView.WebViewTransport;
                WebView.WebViewTransport transport;
                if (isTransport) {
                    transport = (WebView.WebViewTransport) obj;
                } else {
                    transport = null;
                }
                if (transport == null) {
                    Logger.Tag.ADS.reportError(null, WebViewTransportNullMessage.INSTANCE);
                    return false;
                }
                try {
                    WebView webView = new WebView(context);
                    webView.setWebViewClient(new ClickThroughWebViewClient(extra, this));
                    transport.setWebView(webView);
                    // The message is sent only after setWebView so the transport already holds the
                    // new view; returning true reports the window as created.
                    message.sendToTarget();
                    return true;
                } catch (Throwable th) {
                    Logger.Tag.ADS.reportError(th, new WebChromeCreateViewError(th));
                }
            }
        }
        return false;
    }
}
