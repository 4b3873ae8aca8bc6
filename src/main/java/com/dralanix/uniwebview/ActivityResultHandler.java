/*
 * Declares the callbacks a handler receives from a proxy activity: creation, activity results,
 * resume, pause and new intents.
 */
package com.dralanix.uniwebview;

import android.content.Intent;

public interface ActivityResultHandler {

    void onActivityResult(UniWebViewProxyActivity activity, int requestCode, int resultCode, Intent data);

    void onCreate(UniWebViewProxyActivity activity);

    void onResume();

    void onPause();

    void onNewIntent(Intent intent);

    /**
     * Interface fields are implicitly public static final, so every implementer shares this one
     * reference.
     */
    PluginRegistry registry = PluginRegistry.instance;
}
