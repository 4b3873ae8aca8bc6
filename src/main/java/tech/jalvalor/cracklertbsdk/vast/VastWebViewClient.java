package tech.jalvalor.cracklertbsdk.vast;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands every URL load to the client of the IMA activity's WebView
 * and keeps this WebView from navigating itself.
 */
public final class VastWebViewClient extends WebViewClient {

    public final ShowFullScreenVideoIMA ima;

    public VastWebViewClient(ShowFullScreenVideoIMA ima) {
        this.ima = ima;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads are forwarded to the IMA activity's WebView client. If that WebView is null or has
        // no client, the URL is dropped.
        WebView webView = ima.webView;
        if (webView != null) {
            // WebView.getWebViewClient exists only from API level 26.
            WebViewClient webViewClient = webView.getWebViewClient();
            if (webViewClient != null) {
                // The delegate's return value is ignored. If ima.webView used this client, the
                // call would recurse without end.
                webViewClient.shouldOverrideUrlLoading(ima.webView, url);
            }
        }
        // Always true, so this WebView never navigates on its own, even when the URL was dropped.
        return true;
    }
}
