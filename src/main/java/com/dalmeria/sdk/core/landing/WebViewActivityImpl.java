/*
 * Builds one web view on the first onStart, makes it the activity's whole content and loads the
 * intent's "url" extra. Resume, pause and destroy pass on to that view; the other callbacks do
 * nothing.
 */
package com.dalmeria.sdk.core.landing;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmeria.sdk.ad.CutoutAvoider;

/** The landing page run in AdActivity: a web view that opens the intent's "url". */
public final class WebViewActivityImpl extends CutoutAvoider {

    public WebView webView;

    public WebViewActivityImpl(Activity activity) {
        super(activity);
    }

    @Override
    public void onStart() {
        // onStart runs again after each stop, so the guard keeps the first view and its page
        // rather than reloading.
        if (webView != null) return;
        webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        activity.setContentView(webView);
        String url = activity.getIntent().getStringExtra("url");
        // A missing or empty url leaves a blank page.
        if (url != null && !url.isEmpty()) webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        if (webView != null) webView.onResume();
    }

    @Override
    public void onPause() {
        if (webView != null) webView.onPause();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Null when the activity is destroyed before it ever started.
        if (webView != null) webView.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

}
