/*
 * Base class for link launches. The constructor parses the url once and classifies it by scheme
 * and host into kind. launch picks an opening strategy from kind, stores the outcome in lastResult
 * and wraps it in a LaunchResult. Subclasses supply getType, which becomes the result's position,
 * and some override launch to read an earlier request's lastResult, which is why that field stays
 * public and mutable. For ordinary web pages, fallbackMode and launcher choose between the in-app
 * launcher and an external browser.
 */
package com.dalmeria.sdk.launch;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

/**
 * 链接地址启动器
 */
public abstract class UrlRequest {

    /** Google Play 的 http(s) 地址 */
    static final int TYPE_INTENT = 1;
    /** market 协议地址 */
    static final int TYPE_DEEP = 2;
    /** 其他 http(s) 地址 */
    static final int TYPE_WEB = 3;
    /** 其他协议地址（深链） */
    static final int TYPE_BROWSER = 4;

    /**
     * 传给 WebView 启动器的时间参数。
     */
    public final long timestamp;

    /**
     * 原始地址。
     */
    public final String url;

    /**
     * 解析后的地址。
     */
    public final Uri uri;

    /**
     * 地址分类：{@link UrlRequest#TYPE_INTENT}
     *             {@link UrlRequest#TYPE_DEEP}
     *             {@link UrlRequest#TYPE_WEB}
     *             {@link UrlRequest#TYPE_BROWSER}
     */
    public final int kind;

    /**
     * 传给 WebView 启动器的参数。
     */
    public final int launchStyle;

    /**
     * 为 0 时用 WebView 启动器打开网页，否则用浏览器打开。
     */
    public final int fallbackMode;

    /**
     * 打开网页用的启动器。
     */
    public final WebViewLauncher launcher;

    /**
     * Launched result.
     */
    public LaunchOutcome lastResult;

    public UrlRequest(String url, WebViewLauncher launcher, int fallbackMode, int launchStyle, long timestamp) {
        this.url = url;
        this.launcher = launcher;
        this.fallbackMode = fallbackMode;
        this.launchStyle = launchStyle;
        this.timestamp = timestamp;
        // A null url is parsed as an empty string, so uri is never null; a uri with no scheme ends
        // up as TYPE_BROWSER.
        this.uri = Uri.parse(url == null ? "" : url);
        String defaultScheme = "";
        final String urlScheme = uri.getScheme();
        // Locale.ENGLISH keeps the lower-casing independent of the device locale, so "HTTPS" still
        // matches the https case.
        String scheme = urlScheme == null ? defaultScheme : urlScheme.toLowerCase(Locale.ENGLISH);
        switch (scheme) {
            case "http":
            case "https":
                String host = uri.getHost();
                boolean isPlayMarket = "play.google.com".equals(host) || (host != null
                        && "play.google.com".length() == host.length()
                        && "play.google.com".equalsIgnoreCase(host));
                this.kind = isPlayMarket ? TYPE_INTENT : TYPE_WEB;
                break;

            case "market":
                this.kind = TYPE_DEEP;
                break;

            // Every other scheme, including a missing one, is handed to whichever app the system
            // resolves for it.
            default:
                this.kind = TYPE_BROWSER;
                break;
        }
    }

    public abstract int getType();

    /**
     * 按地址分类打开地址并记录结果。
     */
    public LaunchResult launch(Context context, final boolean isExpired) {
        switch (kind) {
            case TYPE_INTENT:
                // 先交给 Google Play 打开，失败再按网页方式打开
                lastResult = LaunchHelper.launchUrl(context, uri, "com.android.vending");
                if (!lastResult.isSuccess()) {
                    // A missing launcher gives NOT_FOUND without trying a browser.
                    if (fallbackMode == 0) {
                        lastResult = launcher != null ? launcher.launch(context, url, getType(), launchStyle, timestamp) : new LaunchOutcome(LaunchOutcome.NOT_FOUND, "webView launcher is null.");
                    } else {
                        Uri badLink = uri;
                        // 优先用 Chrome 打开，失败再交给系统默认应用
                        boolean openable = LaunchHelper.launchUrl(context, badLink, "com.android.chrome").isSuccess();
                        // When com.android.chrome fails, the unrestricted retry's outcome, whether
                        // success or failure, becomes lastResult.
                        lastResult = openable ? new LaunchOutcome(LaunchOutcome.SUCCESS, "") : LaunchHelper.launchUrl(context, badLink, null);
                    }
                }
                return new LaunchResult(url, getType(), 1, lastResult, isExpired);

            case TYPE_DEEP:
                // market: links go only to com.android.vending, with no web fallback.
                lastResult = LaunchHelper.launchUrl(context, uri, "com.android.vending");
                return new LaunchResult(url, getType(), 1, lastResult, isExpired);

            case TYPE_WEB:
                if (fallbackMode == 0) {
                    lastResult = launcher != null ? launcher.launch(context, url, getType(), launchStyle, timestamp) : new LaunchOutcome(LaunchOutcome.NOT_FOUND, "webView launcher is null.");
                } else {
                    Uri badLink = uri;
                    // 优先用 Chrome 打开，失败再交给系统默认应用
                    boolean openable = LaunchHelper.launchUrl(context, badLink, "com.android.chrome").isSuccess();
                    lastResult = openable ? new LaunchOutcome(LaunchOutcome.SUCCESS, "") : LaunchHelper.launchUrl(context, badLink, null);
                }
                // Route 4 marks the in-app launcher path and route 3 the browser path, so
                // LaunchResult reports codes 9/8 or 7/6.
                return new LaunchResult(url, getType(), fallbackMode == 0 ? 4 : 3, lastResult, isExpired);

            default:
                // Route 2 makes LaunchResult keep the url as finalSecond when this open fails.
                lastResult = LaunchHelper.launchUrl(context, uri, null);
                return new LaunchResult(url, getType(), 2, lastResult, isExpired);

        }
    }
}
