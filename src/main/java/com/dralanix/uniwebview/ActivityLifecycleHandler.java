/*
 * Declares callbacks for activity creation, new intents, pause, resume and activity results, and
 * exposes Defaults.INSTANCE as instance.
 */
package com.dralanix.uniwebview;

import android.content.Intent;

public interface ActivityLifecycleHandler {
    public static final Defaults instance = Defaults.INSTANCE;

    public void onCreate(UniWebViewProxyActivity activity);

    public void onNewIntent(Intent intent);

    public void onPause();

    public void onResume();

    public void onActivityResult(UniWebViewProxyActivity activity, int requestCode, int resultCode, Intent data);
}
