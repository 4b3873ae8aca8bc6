/*
 * Request type 3 that checks two earlier requests before opening its own TYPE_BROWSER link. The
 * IntentRequest fallback is checked before the DeepLinkRequest. When both have failed, the result
 * therefore carries the fallback's code and message. Links of any other kind skip both checks and
 * open through UrlRequest.launch.
 */
package com.dalmeria.sdk.launch;

import android.content.Context;

/**
 * 视频点击落地请求，会先检查前置的两次深链请求的打开结果。
 */
public final class VideoLandingRequest extends UrlRequest {

    public final IntentRequest fallback;
    public final DeepLinkRequest deepLinkFallback;

    public VideoLandingRequest(String urlWrapper, WebViewLauncher webViewLauncher, int fallbackType, int launcherMode, long eventTime, IntentRequest fallback, DeepLinkRequest deepLinkFallback) {
        super(urlWrapper, webViewLauncher, fallbackType, launcherMode, eventTime);
        this.fallback = fallback;
        this.deepLinkFallback = deepLinkFallback;
    }

    @Override
    public int getType() {
        return 3;
    }

    /**
     * 本地址为深链时，若前置的深链请求已打开失败，直接返回失败结果，否则正常打开。
     */
    @Override
    public LaunchResult launch(Context context, boolean isExpired) {
        if (kind == TYPE_BROWSER) {
            // 1. 前置 deeplink 打开过且失败
            if (fallback != null && fallback.kind == TYPE_BROWSER) {
                // A null lastResult means that request has not been launched, so it does not block
                // this one.
                if (fallback.lastResult != null) {
                    if (!fallback.lastResult.isSuccess()) {
                        LaunchOutcome outcome = fallback.lastResult;
                        return new LaunchResult(url, getType(), 2, new LaunchOutcome(outcome.code, "deep link land fail."), isExpired);
                    }
                }
            }
            // 2. click_through 的 deeplink 打开过且失败
            if (deepLinkFallback != null && deepLinkFallback.kind == TYPE_BROWSER) {
                if (deepLinkFallback.lastResult != null) {
                    if (!deepLinkFallback.lastResult.isSuccess()) {
                        LaunchOutcome outcome = deepLinkFallback.lastResult;
                        // Both checks pass the earlier request's own code into a route-2 failure,
                        // so a NOT_FOUND there stays 2 here; only the message differs.
                        return new LaunchResult(url, getType(), 2, new LaunchOutcome(outcome.code, "vide clickThrough land fail."), isExpired);
                    }
                }
            }
        }
        return super.launch(context, isExpired);
    }
}
