// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads;

import android.content.Context;
import android.webkit.WebView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    static volatile boolean muted;
    static volatile float volume = 1f;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandInAds.post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static VersionInfo getVersion() {
        return new VersionInfo(24, 0, 0);
    }

    public static void setAppMuted(boolean value) {
        muted = value;
    }

    public static void setAppVolume(float value) {
        volume = value;
    }

    /**
     * This ignores the WebView, which the SDK would register with itself for in-app ad
     * monetization.
     */
    public static void registerWebView(WebView webView) {
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
