package com.dalmeria.sdk.cutout;

import android.content.Context;

/**
 * The SDK's state for one app id: the application context and the app id that each request
 * carries.
 */
public final class ClientConfig {

    public final Context context;

    public final String appId;

    /** The report manager's view of this config. */
    public final CutoutHolderJ reportConfig;

    /** The request queue's view of this config. */
    public final CutoutHolderI requestSettings;

    /** The uploaders' and track sender's view of this config (AdGlobals holds it). */
    public final CutoutHolderK globalState;

    public ClientConfig(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        this.reportConfig = new CutoutHolderJ(this);
        this.requestSettings = new CutoutHolderI(this);
        this.globalState = new CutoutHolderK(this);
    }

}
