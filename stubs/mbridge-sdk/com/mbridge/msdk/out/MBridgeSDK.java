// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.out;

import android.content.Context;

/** The SDK's start: it answers on the main thread (the stand-in checks no app id or key). */
public final class MBridgeSDK {
    private MBridgeSDK() {}

    public static void init(Context context, String id, String key, SDKInitStatusListener listener) {
        StandInMBridge.post(listener::onInitSuccess);
    }
}
