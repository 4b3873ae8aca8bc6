/*
 * Callback that opens a url inside the app and returns its result as a LaunchOutcome.
 */
package com.dalmeria.sdk.launch;

import android.content.Context;

public interface WebViewLauncher {

    LaunchOutcome launch(Context context, String url, int type, int launcherMode, long maxTimeoutSeconds);

}
