package com.dalmeria.sdk.tracking;

import android.content.Context;
import android.util.Log;

/** The SDK's activity log: an event of an ad's load (8: its creative failed to download), by app and request. */
public final class ActivityRegistry {

    private ActivityRegistry() {
    }

    public static void report(Context context, String appId, int code, String requestId) {
        Log.w("DalmeriaSDK", "activity " + code + " app " + appId + " request " + requestId + " (" + context.getPackageName() + ")");
    }
}
