/*
 * Request type 2 that can skip opening its link because of how an earlier IntentRequest went. The
 * shortcut applies only when this link and the earlier request's link both have kind TYPE_BROWSER.
 * It also needs the earlier request to have a failed lastResult. In every other case launch defers
 * to UrlRequest.launch.
 */
package com.dalmeria.sdk.launch;

import android.content.Context;

public final class DeepLinkRequest extends UrlRequest {

    public final IntentRequest fallback;

    public DeepLinkRequest(String urlWrapper, WebViewLauncher browserLauncher, int fallbackType, int launcherMode, long eventTime, IntentRequest fallback) {
        super(urlWrapper, browserLauncher, fallbackType, launcherMode, eventTime);
        this.fallback = fallback;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public LaunchResult launch(Context context, boolean isExpired) {
        // 本地址与前置请求都是 deeplink，且前置请求已打开失败时直接返回失败
        if (kind == TYPE_BROWSER) {
            if (fallback != null && fallback.kind == TYPE_BROWSER) {
                if (fallback.lastResult != null) {
                    if (!fallback.lastResult.isSuccess()) {
                        LaunchOutcome outcome = fallback.lastResult;
                        // The earlier request's code is reused with a fixed message, and passing
                        // route 2 makes LaunchResult report it as a failed other-scheme open.
                        return new LaunchResult(url, getType(), 2, new LaunchOutcome(outcome.code, "deep link land fail."), isExpired);
                    }
                }
            }
        }
        return super.launch(context, isExpired);
    }

}
