package com.privonor.android.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

/**
 * Shows the login widget page of the intent's data in a web view. Once the widget redirects to the
 * app's redirect URI, that URI (with the code) is returned as an OK result; leaving cancels.
 */
public final class XLoginWidgetActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Uri uri = Uri.parse(url);
                if (!"app".equals(uri.getScheme()) || !("xlogin." + getPackageName()).equals(uri.getHost())) {
                    return false;
                }
                setResult(RESULT_OK, new Intent().setData(uri));
                finish();
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(String.valueOf(getIntent().getData()));
    }
}
