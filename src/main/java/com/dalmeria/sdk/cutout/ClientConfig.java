package com.dalmeria.sdk.cutout;

import android.content.Context;

/**
 * The SDK's state for one app id: the application context and the app id that each request
 * carries.
 */
public final class ClientConfig {

    public final Context context;

    public final String appId;

    public ClientConfig(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

}
